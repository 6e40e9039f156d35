/*
 * Stand-in for Google Play Billing's PendingPurchasesParams: which kinds of pending purchases the app handles.
 */
package com.android.billingclient.api;

public class PendingPurchasesParams {
    final boolean prepaidPlans;
    final boolean oneTimeProducts;

    private PendingPurchasesParams(boolean prepaidPlans, boolean oneTimeProducts) {
        this.prepaidPlans = prepaidPlans;
        this.oneTimeProducts = oneTimeProducts;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean prepaidPlans;
        private boolean oneTimeProducts;

        public Builder enablePrepaidPlans() {
            prepaidPlans = true;
            return this;
        }

        public Builder enableOneTimeProducts() {
            oneTimeProducts = true;
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams(prepaidPlans, oneTimeProducts);
        }
    }
}
