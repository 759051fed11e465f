// Stand-in for the SDK container's entry point: hands out the services registered through AppContext.
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.app.AppContext;

public class AlibabaSDK {
    public static Object getService(Class type) {
        return AppContext.services.get(type);
    }
}
