// Stand-in for the SDK container's timer: holds one pending task on a daemon thread; scheduling again
// replaces it.
package com.alibaba.sdk.android.dpa.util;

import java.util.Timer;
import java.util.TimerTask;

public class DpaReschedulableTimer {
    private final Timer timer = new Timer(true);
    private TimerTask pending;

    public synchronized void schedule(final Runnable task, long delayMillis) {
        if (pending != null) {
            pending.cancel();
        }
        pending = new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        };
        timer.schedule(pending, delayMillis);
    }
}
