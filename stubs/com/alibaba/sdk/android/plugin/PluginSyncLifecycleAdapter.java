// Stand-in for the SDK container's plugin entry interface.
package com.alibaba.sdk.android.plugin;

import com.alibaba.sdk.android.app.AppContext;

public interface PluginSyncLifecycleAdapter {
    void syncStart(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException;
}
