// Stand-in for the token server behind the RPC channel: runs in this process and issues fresh
// random tokens for the service types it grants.
package com.alibaba.cchannel.rpc;

import com.alibaba.sdk.android.ConfigManager;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class TokenServer {
    static volatile TokenServer running;

    private final String appId;
    private final long lifetimeSeconds;
    private final List<String> serviceTypes;
    private final Map<String, JSONObject> issued = new ConcurrentHashMap<>();

    private TokenServer(String appId, long lifetimeSeconds, List<String> serviceTypes) {
        this.appId = appId;
        this.lifetimeSeconds = lifetimeSeconds;
        this.serviceTypes = serviceTypes;
    }

    /**
     * Starts a server that replaces any running one.
     */
    public static TokenServer start(String appId, long lifetimeSeconds, String... serviceTypes) {
        running = new TokenServer(appId, lifetimeSeconds, Arrays.asList(serviceTypes));
        return running;
    }

    public static void stop() {
        running = null;
    }

    /**
     * The last answer issued for the service type, or null.
     */
    public JSONObject lastIssued(String serviceType) {
        return issued.get(serviceType);
    }

    JSONObject answer(ServiceRequest request) throws ServiceInvokeException {
        boolean federation = "tdsFederationToken1".equals(request.getResource());
        if (!"aliyun".equals(request.getDomain()) || !ConfigManager.HSF_SERVICE_VERSION.equals(request.getVersion())
                || (!federation && !"tdsCasToken1".equals(request.getResource()))) {
            throw new ServiceInvokeException("unknown service: " + request.getDomain() + " "
                    + request.getVersion() + " " + request.getResource());
        }
        String serviceType = request.getParameters().get("serviceType");
        JSONObject answer = new JSONObject();
        if (!serviceTypes.contains(serviceType)) {
            return answer.put("success", false).put("errorMessage", "service type not granted: " + serviceType);
        }
        if (federation) {
            answer.put("accessKeyId", random()).put("accessKeySecret", random()).put("securityToken", random())
                    .put("federatedUser", random()).put("requestId", random());
        } else {
            answer.put("token", random());
        }
        answer.put("success", true).put("serviceType", serviceType).put("appId", appId)
                .put("expiration", System.currentTimeMillis() / 1000 + lifetimeSeconds)
                .put("remainDurationSeconds", lifetimeSeconds);
        issued.put(serviceType, answer);
        return answer;
    }

    private static String random() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
