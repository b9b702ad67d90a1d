package com.navercorp.nelo2.android;

import com.navercorp.nelo2.android.exception.Nelo2Exception;

/**
 * One connection to the collector. The transport closes it after every send, and the connector
 * factory disposes a closed connector before making the next one.
 */
public abstract class Nelo2Connector {

    /**
     * Sends one event. A Nelo2Exception makes the transport try once more when retry is true.
     */
    public abstract void sendMessage(NeloEvent neloEvent, boolean retry) throws Nelo2Exception;

    /**
     * Lets the factory tell a connector that is still open from one the transport has closed.
     */
    public abstract boolean isOpen();

    public abstract void close();

    /**
     * Called on a closed connector before the factory makes the next one.
     */
    public abstract void dispose();
}
