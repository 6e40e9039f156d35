/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the kinds of SDK errors.
 */
package com.fivexgames.sdk;

public enum GCError {
    Unknown,
    JsonDecodeError,
    LoginCancel,
    GoogleApiException
}
