/*
 * Stand-in for LineApiError of the LINE login SDK: the message of a failed login or API call.
 */
package com.linecorp.linesdk;

public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
