/*
 * Stand-in for the Adjust SDK's OnEventTrackingFailedListener.
 */
package com.adjust.sdk;

public interface OnEventTrackingFailedListener {
    void onEventTrackingFailed(AdjustEventFailure eventFailure);
}
