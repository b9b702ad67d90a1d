package com.navercorp.nelo2.android;

/**
 * How a crash is reported to the user; SLIENT sends the report without showing anything.
 */
public enum CrashReportMode {
    /**
     * This is the enum's only constant, so no other mode can be chosen.
     */
    SLIENT
}
