/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): an error as the SDK's listeners report it.
 */
package com.fivexgames.sdk;

public class Errors {
    private final GCError error;
    private final String message;
    private final long code;

    public Errors(GCError error, String message, long code) {
        this.error = error;
        this.message = message;
        this.code = code;
    }

    public GCError getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public long getCode() {
        return code;
    }
}
