/*
 * Caches one FederationToken per service type (CAS, HTTPDNS, OSS), fetches replacements over RPC
 * and keeps one timer armed to refresh tokens before they expire. getFederationToken serves from
 * the cache; when an entry is missing or past its local expiry it starts an asynchronous request
 * and returns null, so callers must ask again later. The success callback parses the JSON into a
 * token, caches it under the service type the response names, and calls updateTimer, which
 * schedules the timer for the unfired token that expires first. Per-service requiredTime stamps
 * drop repeat requests for 60 seconds unless a callback clears them.
 */
package com.alibaba.sdk.android.tds;

import com.alibaba.cchannel.rpc.DefaultRPCServiceClient;
import com.alibaba.cchannel.rpc.RPCServiceClient;
import com.alibaba.cchannel.rpc.ServiceInvokeException;
import com.alibaba.cchannel.rpc.ServiceRequest;
import com.alibaba.cchannel.rpc.ServiceRequestCallback;
import com.alibaba.cchannel.rpc.ServiceResponse;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.ConfigManager;
import com.alibaba.sdk.android.dpa.util.DpaReschedulableTimer;
import com.alibaba.sdk.android.tds.config.TDSServiceType;
import com.alibaba.sdk.android.tds.util.TDSLog;
import com.alibaba.sdk.android.ut.UserTrackerService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class TDSClient {
    /**
     * Token Security Container
     **/

    private static Map<String,FederationToken> TDSCache = new ConcurrentHashMap<>();

    /**
     * Per-service resource ID and time of the pending request
     **/

    private static class TokenMeta {
        /**
         * Resource name sent with the RPC request; HTTPDNS and OSS use the same one but keep
         * separate throttle stamps.
         */
        public String resourceID;
        /**
         * Wall-clock milliseconds when a request for this service went out, or 0 when none is
         * pending; each callback path resets it to 0.
         */
        public AtomicLong requiredTime;

        public TokenMeta(String rID) {
            resourceID = rID;
            requiredTime = new AtomicLong();
        }
    }

    private static TokenMeta CASTokenMeta = new TokenMeta("tdsCasToken1");
    private static TokenMeta HTTPDNSTokenMeta = new TokenMeta("tdsFederationToken1");
    private static TokenMeta OSSTokenMeta = new TokenMeta("tdsFederationToken1");
    /**
     * Keys must equal the serviceType strings used for lookups, because updateFederationToken and
     * its callbacks index this map directly without a null check.
     */
    private static Map<String, TokenMeta> TDSResource = new HashMap<String,TokenMeta>() {{
        put("CAS", CASTokenMeta);
        put("HTTPDNS", HTTPDNSTokenMeta);
        put("OSS", OSSTokenMeta);
    }};

    /**
     * RPC Client for Refresh
     **/

    private static RPCServiceClient rpcClient = new DefaultRPCServiceClient();

    /**
     * One timer for all service types; updateTimer schedules TDSTimerTask on it for the unfired
     * token that expires first.
     */
    private static DpaReschedulableTimer TDSTimer = new DpaReschedulableTimer();
    private static Runnable TDSTimerTask = new Runnable() {
        @Override
        public void run() {
            TDSLog.logV("[TDSClient.TDSTimerTask] - fire.");
            for (String key : TDSCache.keySet()) {
                FederationToken token = TDSCache.get(key);
                // Refresh window: a token with localExpiration 4600 is requested once the local
                // time reaches 4300. Setting fired first keeps updateTimer from picking the same
                // token again while its request is in flight.
                if(System.currentTimeMillis() / 1000 + TDSClient.expireBeforeExpiration >= token.getLocalExpiration()) {
                    token.setFired(true);
                    TDSClient.updateFederationToken(token.getServiceType());
                }
            }
            // Re-arms for the next unfired token; if every token is fired, nothing is scheduled
            // until a new token arrives.
            TDSClient.updateTimer();
        }
    };

    /**
     * Get -> call from Service Provider
     **/

    protected static FederationToken getFederationToken(TDSServiceType serviceType) {
        if(serviceType == null) {
            throw new IllegalArgumentException();
        }
        FederationToken token;
        if((token = TDSCache.get(serviceType.toString())) != null) {
            // Expired on the local clock: start a refresh and return null rather than the stale
            // token; a token inside the 300-second early window is still returned.
            if(token.getLocalExpiration() < System.currentTimeMillis() / 1000) {
                updateFederationToken(serviceType);
                return null;
            }
            return token;
        }
        // Nothing cached yet, so the first call for a service only starts the fetch and returns
        // null.
        updateFederationToken(serviceType);
        return null;
    }

    /**
     * Update Federation Token
     **/

    private static final String TDSDomain = "aliyun";
    /**
     * Seconds before localExpiration at which the timer treats a token as due for refresh.
     */
    public static final int expireBeforeExpiration = 300;   // 5min in second

    /**
     * Set after the first usage hit is sent, so later successful parses skip the report.
     */
    private static boolean reported = false;
    private static final int operationalDataEventID = 66681;
    private static final String SDKNAME = "TDS-ANDROID";
    private static final String SDKVERSION = "1.0.3";
    /**
     * Seconds during which a pending request blocks new requests for the same service.
     */
    private static final long tokenRequireTimeout = 60; // 60sec;

    private static void updateFederationToken(String serviceType) {
        // Throttle: a stamp from 20 s ago gives (now - stamp) / 1000 = 20 < 60, so the call
        // returns; after 60 s, or once a callback has reset the stamp to 0, a new request goes
        // out.
        if(TDSResource.get(serviceType).requiredTime.get() != 0 &&
                (System.currentTimeMillis() - TDSResource.get(serviceType).requiredTime.get()) / 1000 < tokenRequireTimeout) {
            return;
        }
        // The stamp is set before the call, so triggers from the timer or from lookups during the
        // round trip are dropped.
        TDSResource.get(serviceType).requiredTime.set(System.currentTimeMillis());
        ServiceRequest request =  new ServiceRequest();
        request.setDomain(TDSDomain).
                setVersion(ConfigManager.HSF_SERVICE_VERSION).
                setResource(TDSResource.get(serviceType).resourceID).
                addParameters("serviceType", serviceType);

        TDSLog.logV("[TDSClient.updateFederationToken] - RPC request for " + serviceType);
        // The callbacks run asynchronously; every path clears the stamp, and only onSuccess with a
        // parsed token changes the cache.
        rpcClient.call(request, new ServiceRequestCallback() {
            @Override
            public void onSuccess(ServiceResponse serviceResponse) {
                String result = serviceResponse.asJSONString();
                FederationToken token = getTokenFromRPCResponse(result);
                // Get token failed
                if(token == null) {
                    TDSLog.logW("[TDSClient.updateFederationToken] - getTokenFromRPCResponse failed.");
                    TDSResource.get(serviceType).requiredTime.set(0);
                    return;
                }
                // Success, force refresh timer
                TDSCache.put(token.getServiceType(), token);
                // Clears the stamp for the service named in the response, which is the key the
                // token was cached under.
                TDSResource.get(token.getServiceType()).requiredTime.set(0);
                // The new token may expire sooner than the one the timer is armed for, so the
                // choice is made again.
                TDSClient.updateTimer();
            }

            @Override
            public void onFailed(ServiceInvokeException e) {
                TDSLog.logW("[TDSClient.updateFederationToken] - Get token failed: " + e.getMessage());
                // The reset lets the next lookup or timer run retry at once instead of waiting out
                // the 60-second window.
                TDSResource.get(serviceType).requiredTime.set(0);
            }

            @Override
            public void networkException() {
                TDSLog.logW("[TDSClient.updateFederationToken] - Network Exception.");
                TDSResource.get(serviceType).requiredTime.set(0);
            }
        });
    }

    private static void updateFederationToken(TDSServiceType serviceType) {
        updateFederationToken(serviceType.toString());
    }

    /**
     * Maintain Token Refresh Timer
     **/

    private static synchronized void updateTimer() {
        // A value of 0 also means no token has been chosen yet.
        long expireTime = 0;
        FederationToken electedToken = null;
        Iterator<String> iterator = TDSCache.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            FederationToken token = TDSCache.get(key);
            // Fired tokens already have a refresh pending and are left out of the choice.
            if(!token.isFired()) {
                if(expireTime == 0 || token.getLocalExpiration() < expireTime) {
                    expireTime = token.getLocalExpiration();
                    electedToken = token;
                }
            }
        }
        if(electedToken == null) return; // no token / fired
        // Can be negative for a token already past expiry. Worked example: 1000 s left gives a
        // delay of (1000 - 300) * 1000 = 700000 ms, while 200 s left or a past expiry gives 0, so
        // the task fires at once.
        long remainingTimeSec = expireTime - System.currentTimeMillis() / 1000;
        TDSLog.logV("[TDSClient.updateTimer] - new timer set up: " + remainingTimeSec);
        // fire expireBeforeExpiration early to absorb time drift between server/client
        TDSTimer.schedule(TDSTimerTask, (remainingTimeSec > expireBeforeExpiration) ? (remainingTimeSec - expireBeforeExpiration) * 1000 : 0);
    }

    /**
     * RPC Response Parsing
     **/

    private static FederationToken getTokenFromRPCResponse(String result) {
        // Any JSON problem, such as a missing key, a wrong type or malformed text, ends in the
        // catch and returns null, which the caller treats like a failed fetch.
        try {
            TDSLog.logV("[TDSClient.getTokenFromRPCResponse] - response received.");
            JSONObject jsonObj = new JSONObject(result);
            // Get token failed
            if(!jsonObj.getBoolean("success")) {
                TDSLog.logW("[TDSClient.getTokenFromRPCResponse] - errorMessage: " + jsonObj.getString("errorMessage"));
                return null;
            }
            // Get token succeed
            if(!reported) {
                UserTrackerService ut = (UserTrackerService) AlibabaSDK.getService(UserTrackerService.class);
                if(ut != null) {
                    ut.sendCustomHit(SDKNAME, operationalDataEventID, SDKVERSION, System.currentTimeMillis(), "", null);
                    reported = true;
                }
            }

            FederationToken token = new FederationToken();
            // OSS and HTTPDNS responses carry the key pair, security token, federated user and
            // request ID; a CAS response carries only a "token" field, which is stored as the
            // security token.
            switch (jsonObj.getString("serviceType")) {
                case "OSS":
                case "HTTPDNS":
                    token.setAccessKeyId(jsonObj.getString("accessKeyId"));
                    token.setAccessKeySecret(jsonObj.getString("accessKeySecret"));
                    token.setSecurityToken(jsonObj.getString("securityToken"));
                    token.setFederatedUser(jsonObj.getString("federatedUser"));
                    token.setRequestId(jsonObj.getString("requestId"));
                    break;
                case "CAS":
                    token.setSecurityToken(jsonObj.getString("token"));
                    break;
                // Unknown Token Type
                default:
                    TDSLog.logW("[TDSClient.getTokenFromRPCResponse] - invalid serviceType: " + jsonObj.getString("serviceType"));
                    return null;
            }
            // These fields are read for every service type, so a response missing any of them is
            // rejected through the catch.
            token.setServiceType(jsonObj.getString("serviceType"));
            token.setAppId(jsonObj.getString("appId"));
            token.setExpiration(jsonObj.getLong("expiration"));
            token.setRemainingTimeSec(jsonObj.getInt("remainDurationSeconds"));
            // Local maintained variables
            token.setLocalExpiration(System.currentTimeMillis() / 1000 + token.getRemainingTimeSec());
            token.setFired(false);
            return token;
        } catch (Exception e) {
            TDSLog.logW("[TDSClient.getTokenFromRPCResponse] - Parsing error: " + e.getMessage());
            return null;
        }
    }

}
