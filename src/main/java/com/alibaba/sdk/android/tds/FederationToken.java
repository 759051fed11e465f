/*
 * Holds one service's temporary credentials as parsed from the server's JSON, plus two values kept
 * on the client: localExpiration and fired. The refresh timer uses these to decide when to request
 * a replacement. Setters are protected, so only same-package code or subclasses fill a token.
 * Other callers can read the key ID, key secret, security token and app ID. Each refresh builds a
 * new instance rather than changing a cached one.
 */
package com.alibaba.sdk.android.tds;

public class FederationToken {
    // JSON get from server
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String serviceType;
    private String federatedUser;
    private String requestId;
    private String appId;
    private long expiration;     // absolute expiration on server side
    private int remainingTimeSec;   // this variable can be negative, meaning already expired
    // local maintenance
    private long localExpiration;
    /**
     * True once the refresh timer has fired for this token, so updateTimer does not pick it again;
     * a freshly parsed replacement starts false.
     */
    private boolean fired;

    public FederationToken() {
        // Setting fired to false here means a new token can be picked by the timer as soon as it
        // is cached.
        fired = false;
    }

    protected String getRequestId() {
        return requestId;
    }

    protected void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    protected String getServiceType() {
        return serviceType;
    }

    protected void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    protected String getFederatedUser() {
        return federatedUser;
    }

    protected void setFederatedUser(String federatedUser) {
        this.federatedUser = federatedUser;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    protected void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    protected void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    protected void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    protected long getExpiration() {
        return expiration;
    }

    /**
     * The server's absolute expiration as sent; the expiry checks in the shown code compare
     * against localExpiration, not this value.
     */
    protected void setExpiration(long absoluteTime) {
        this.expiration = absoluteTime;
    }

    protected int getRemainingTimeSec() {
        return remainingTimeSec;
    }

    protected void setRemainingTimeSec(int remain) {
        this.remainingTimeSec = remain;
    }

    /**
     * Seconds on the client clock after which the token counts as expired; it is compared with
     * System.currentTimeMillis() / 1000 by both the cache lookup and the timer.
     */
    protected long getLocalExpiration() {
        return localExpiration;
    }

    /**
     * Expected to be the local time in seconds plus remainingTimeSec, so server/client clock skew
     * does not shift expiry; e.g. now 1000 with 3600 remaining gives 4600.
     */
    protected void setLocalExpiration(long localExpiration) {
        this.localExpiration = localExpiration;
    }

    protected boolean isFired() {
        return fired;
    }

    protected void setFired(boolean fired) {
        this.fired = fired;
    }

    public String getAppId() {
        return appId;
    }

    protected void setAppId(String appId) {
        this.appId = appId;
    }
}
