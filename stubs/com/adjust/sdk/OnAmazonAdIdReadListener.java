/*
 * Stand-in for the Adjust SDK's OnAmazonAdIdReadListener.
 */
package com.adjust.sdk;

public interface OnAmazonAdIdReadListener {
    void onAmazonAdIdRead(String amazonAdId);
}
