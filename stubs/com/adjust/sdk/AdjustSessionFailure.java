/*
 * Stand-in for the Adjust SDK's report of a session that could not be tracked.
 */
package com.adjust.sdk;

public class AdjustSessionFailure {
    public String message;
}
