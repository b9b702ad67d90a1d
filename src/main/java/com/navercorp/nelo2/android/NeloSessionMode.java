package com.navercorp.nelo2.android;

/**
 * Whether init sends the session log (AppInstalled / AppUpdated / SessionCreated).
 */
public enum NeloSessionMode {
    /**
     * With NONE, init sends no AppInstalled, AppUpdated or SessionCreated log.
     */
    NONE,
    SEND_SESSION_WITH_SAVE
}
