package com.navercorp.nelo2.android;

/**
 * When events may be sent: ALL on any connected network, ONLY_WIFI_WITHOUT_FILE_SAVE only on
 * Wi-Fi (otherwise dropped, not saved), SESSION_BASE on any connected network with the events
 * stored on disk discarded at init.
 */
public enum NeloSendMode {
    ALL,
    ONLY_WIFI_WITHOUT_FILE_SAVE,
    /**
     * Events stored on disk by an earlier run are discarded instead of being sent in this mode.
     */
    SESSION_BASE
}
