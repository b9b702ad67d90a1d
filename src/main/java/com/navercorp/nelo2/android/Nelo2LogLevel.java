package com.navercorp.nelo2.android;

/**
 * Log levels; the severity rises from DEBUG to FATAL and is compared with the level filter.
 */
public enum Nelo2LogLevel {
    DEBUG(0),
    INFO(1),
    WARN(2),
    ERROR(3),
    FATAL(4);

    /**
     * A higher number is more severe, e.g. ERROR is 3 and DEBUG is 0.
     */
    private final int severity;

    Nelo2LogLevel(int severity) {
        this.severity = severity;
    }

    public int getSeverity() {
        return severity;
    }
}
