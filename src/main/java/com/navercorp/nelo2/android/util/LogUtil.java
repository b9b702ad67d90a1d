package com.navercorp.nelo2.android.util;

import android.util.Log;

public class LogUtil {

    /**
     * Logs at debug level only when debug is on; an unset (null) flag counts as off.
     */
    public static void printDebugLog(Boolean debug, String tag, String message) {
        if (debug != null && debug) {
            Log.d(tag, message);
        }
    }
}
