/*
 * Stand-in for LineApiResponseCode of the LINE login SDK: how a login or an API call ended.
 * SERVER_ERROR is a login the login page answered with an error; INTERNAL_ERROR is a call
 * without a current login, or a login result Intent that carries no result.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    SERVER_ERROR,
    INTERNAL_ERROR
}
