/*
 * Stand-in for the LINE SDK's response codes of API calls and logins.
 */
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    INTERNAL_ERROR
}
