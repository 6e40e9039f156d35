/*
 * Stand-in for the Adjust SDK's report of a tracked session.
 */
package com.adjust.sdk;

public class AdjustSessionSuccess {
    public String message;
}
