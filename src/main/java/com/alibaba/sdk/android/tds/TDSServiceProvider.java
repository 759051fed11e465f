/*
 * Holds one shared TDSService whose every lookup goes straight to TDSClient, so all callers see
 * the same cached tokens.
 */
package com.alibaba.sdk.android.tds;

import com.alibaba.sdk.android.tds.config.TDSServiceType;

public class TDSServiceProvider implements TDSService {
    private static final TDSServiceProvider service = new TDSServiceProvider();

    public static TDSService getService() {
        return service;
    }

    @Override
    public FederationToken getFederationToken(TDSServiceType serviceType) {
        return TDSClient.getFederationToken(serviceType);
    }
}
