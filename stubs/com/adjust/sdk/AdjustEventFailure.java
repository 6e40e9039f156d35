/*
 * Stand-in for the Adjust SDK's report of an event that could not be tracked.
 */
package com.adjust.sdk;

public class AdjustEventFailure {
    public String message;
    public String eventToken;
}
