package com.navercorp.nelo2.android.exception;

/**
 * A checked failure of the NELO2 SDK: invalid settings or a send that did not go through.
 */
public class Nelo2Exception extends Exception {

    public Nelo2Exception(String message) {
        super(message);
    }

    /**
     * The kind of error is put in front of the message, e.g. "[Init Error] Context is null".
     */
    public Nelo2Exception(String kind, String message) {
        // No separator is added, so kind must end with its own space, e.g. "[Init Error] ".
        super(kind + message);
    }
}
