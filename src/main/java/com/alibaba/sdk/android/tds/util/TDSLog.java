/*
 * Writes plugin messages to the java.util.logging logger named TDS, verbose ones at FINE and
 * warnings at WARNING.
 */
package com.alibaba.sdk.android.tds.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class TDSLog {
    private static final Logger logger = Logger.getLogger("TDS");

    public static void logV(String message) {
        logger.log(Level.FINE, message);
    }

    public static void logW(String message) {
        logger.log(Level.WARNING, message);
    }
}
