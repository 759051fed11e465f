/*
 * Provides helpers for the plugin tests. startPlugin runs the plugin's start and reads its service
 * back from the registry. await polls a probe every 20 ms until it gives a value or 5 s pass, and
 * awaitWarning uses await to wait for a warning. Warnings are gathered by a handler added once,
 * when this class loads, to the TDS logger that TDSLog writes to.
 */
package com.alibaba.sdk.android.tds;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.tdsplugin.TDSComponent;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.assertTrue;

/**
 * Starts the plugin as the container does, and waits a bounded time for what arrives asynchronously.
 */
class TDSTests {
    /**
     * Kept in a static field because java.util.logging holds loggers weakly; without it, the
     * logger and its handler could be collected.
     */
    private static final Logger logger = Logger.getLogger("TDS");
    /**
     * Never cleared, so a warning logged in an earlier test also satisfies awaitWarning.
     */
    private static final List<String> warnings = new CopyOnWriteArrayList<>();

    static {
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getLevel() == Level.WARNING) {
                    warnings.add(record.getMessage());
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
    }

    /**
     * Each call runs syncStart again with a new AppContext; the returned service is whatever was
     * last registered under TDSService.
     */
    static TDSService startPlugin() throws Exception {
        new TDSComponent().syncStart(new AppContext(), new PluginContext());
        return (TDSService) AlibabaSDK.getService(TDSService.class);
    }

    /**
     * Polls the probe until it gives a value; fails after 5 s.
     */
    static <T> T await(Callable<T> probe) throws Exception {
        long deadline = System.currentTimeMillis() + 5000;
        T value;
        while ((value = probe.call()) == null) {
            // The deadline is checked only after a null result, so the probe always runs at least
            // once, and a timeout fails as an AssertionError.
            assertTrue("nothing came within 5 s", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
        return value;
    }

    static void awaitWarning(final String part) throws Exception {
        // Maps a match to true and no match to null, since await stops only on a non-null value.
        await(() -> warnings.stream().anyMatch(w -> w.contains(part)) ? true : null);
    }
}
