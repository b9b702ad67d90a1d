package com.navercorp.nelo2.android;

/**
 * Told on the main thread whether an NDK dump was sent (and deleted when asked).
 */
public interface NeloSendNDKDumpCallback {
    /**
     * Called on the main thread, so an implementation should return quickly.
     */
    void afterSendNDKDump(Boolean isSuccess);
}
