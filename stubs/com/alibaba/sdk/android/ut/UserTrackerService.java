// Stand-in for the SDK container's usage tracker service.
package com.alibaba.sdk.android.ut;

import java.util.Map;

public interface UserTrackerService {
    void sendCustomHit(String name, int eventId, String version, long time, String page, Map<String, String> properties);
}
