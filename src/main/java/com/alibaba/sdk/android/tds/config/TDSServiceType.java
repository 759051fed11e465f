package com.alibaba.sdk.android.tds.config;

/**
 * Services that TDS issues tokens for; toString() is the key into TDSClient.TDSResource and the
 * server's serviceType string.
 */
public enum TDSServiceType {
    /**
     * A renamed constant no longer matches the names the server grants, such as "OSS".
     */
    CAS,
    HTTPDNS,
    OSS
}
