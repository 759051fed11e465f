// Stand-in for the SDK container's application context: a process-wide service registry.
package com.alibaba.sdk.android.app;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppContext {
    public static final Map<Class, Object> services = new ConcurrentHashMap<>();

    public void registerService(Class[] types, Object service, Map<String, String> properties) {
        for (Class type : types) {
            services.put(type, service);
        }
    }
}
