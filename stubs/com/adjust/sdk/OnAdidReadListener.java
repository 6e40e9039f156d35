/*
 * Stand-in for the Adjust SDK's OnAdidReadListener.
 */
package com.adjust.sdk;

public interface OnAdidReadListener {
    void onAdidRead(String adid);
}
