/*
 * On synchronous plugin start, registers the shared TDSServiceProvider instance with the app
 * context as the TDSService implementation, tagged with an ISV-scope property set to "true".
 */
package com.alibaba.sdk.android.tdsplugin;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;
import com.alibaba.sdk.android.plugin.PluginSyncLifecycleAdapter;
import com.alibaba.sdk.android.tds.TDSService;
import com.alibaba.sdk.android.tds.TDSServiceProvider;

import java.util.Collections;
import java.util.Map;

public class TDSComponent implements PluginSyncLifecycleAdapter {
    @Override
    public void syncStart(final AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        /*
         * Register service;
         */
        Map<String, String> serviceProperties = Collections.singletonMap("$isv_scope$", "true");
        // Registering under the TDSService interface lets lookups by that class find this
        // provider.
        appContext.registerService(new Class[]{TDSService.class}, TDSServiceProvider.getService(), serviceProperties);
    }
}
