// Stand-in for the SDK container's plugin start failure.
package com.alibaba.sdk.android.plugin;

public class PluginLifecycleException extends Exception {
}
