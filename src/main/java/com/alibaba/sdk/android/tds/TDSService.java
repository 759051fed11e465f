package com.alibaba.sdk.android.tds;

import com.alibaba.sdk.android.tds.config.TDSServiceType;

/**
 * Service that other plugins take from the SDK container to get short-lived tokens.
 */
public interface TDSService {
    /**
     * Returns the cached token for the service type, or null while it is being fetched.
     */
    FederationToken getFederationToken(TDSServiceType serviceType);
}
