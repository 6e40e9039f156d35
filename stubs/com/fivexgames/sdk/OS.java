/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the store channel the SDK is set up for.
 */
package com.fivexgames.sdk;

public enum OS {
    ANDROID,
    MYCARD
}
