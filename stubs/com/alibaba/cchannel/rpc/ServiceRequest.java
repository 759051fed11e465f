// Stand-in for the SDK container's RPC channel request.
package com.alibaba.cchannel.rpc;

import java.util.HashMap;
import java.util.Map;

public class ServiceRequest {
    private String domain;
    private String version;
    private String resource;
    private final Map<String, String> parameters = new HashMap<>();

    public ServiceRequest setDomain(String domain) {
        this.domain = domain;
        return this;
    }

    public ServiceRequest setVersion(String version) {
        this.version = version;
        return this;
    }

    public ServiceRequest setResource(String resource) {
        this.resource = resource;
        return this;
    }

    public void addParameters(String name, String value) {
        parameters.put(name, value);
    }

    public String getDomain() {
        return domain;
    }

    public String getVersion() {
        return version;
    }

    public String getResource() {
        return resource;
    }

    public Map<String, String> getParameters() {
        return parameters;
    }
}
