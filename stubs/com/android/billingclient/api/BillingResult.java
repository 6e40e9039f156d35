/*
 * Stand-in for Google Play Billing's BillingResult: a response code with a message for the developer.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }

    /** No sub-code is given by this stand-in. */
    public int getOnPurchasesUpdatedSubResponseCode() {
        return 0;
    }
}
