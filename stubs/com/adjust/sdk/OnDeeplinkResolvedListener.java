/*
 * Stand-in for the Adjust SDK's OnDeeplinkResolvedListener.
 */
package com.adjust.sdk;

public interface OnDeeplinkResolvedListener {
    void onDeeplinkResolved(String resolvedLink);
}
