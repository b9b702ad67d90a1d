package com.navercorp.nelo2.android.errorreport;

/**
 * A crash handed in by the application, carrying the Throwable it reports.
 */
public class BrokenInfo {
    /**
     * Stored exactly as given at construction; null is not rejected.
     */
    private final Throwable throwable;

    public BrokenInfo(Throwable throwable) {
        this.throwable = throwable;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
