// Stand-in for the SDK container's RPC channel response.
package com.alibaba.cchannel.rpc;

public class ServiceResponse {
    private final String json;

    public ServiceResponse(String json) {
        this.json = json;
    }

    public String asJSONString() {
        return json;
    }
}
