// Stand-in for the SDK container's timer: runs each scheduled task once, on a daemon thread.
package com.alibaba.sdk.android.dpa.util;

import java.util.Timer;
import java.util.TimerTask;

public class DpaReschedulableTimer {
    private final Timer timer = new Timer(true);

    public void schedule(final Runnable task, long delayMillis) {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, delayMillis);
    }
}
