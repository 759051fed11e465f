// Stand-in for the SDK container's configuration.
package com.alibaba.sdk.android;

public class ConfigManager {
    public static final String HSF_SERVICE_VERSION = "1.0.0";
}
