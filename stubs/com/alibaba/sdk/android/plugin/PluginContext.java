// Stand-in for the SDK container's per-plugin context.
package com.alibaba.sdk.android.plugin;

public class PluginContext {
}
