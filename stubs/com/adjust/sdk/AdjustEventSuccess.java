/*
 * Stand-in for the Adjust SDK's report of a tracked event.
 */
package com.adjust.sdk;

public class AdjustEventSuccess {
    public String message;
    public String eventToken;
    public String callbackId;
}
