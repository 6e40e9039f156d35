/*
 * Stand-in for the Adjust SDK's OnGoogleAdIdReadListener.
 */
package com.adjust.sdk;

public interface OnGoogleAdIdReadListener {
    void onGoogleAdIdRead(String googleAdId);
}
