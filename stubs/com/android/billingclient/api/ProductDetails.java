/*
 * Stand-in for Google Play Billing's ProductDetails: a product on sale and its one-time offer.
 */
package com.android.billingclient.api;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails oneTimeOffer;

    ProductDetails(String productId, OneTimePurchaseOfferDetails oneTimeOffer) {
        this.productId = productId;
        this.oneTimeOffer = oneTimeOffer;
    }

    public String getProductId() {
        return productId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return oneTimeOffer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String priceCurrencyCode;
        private final String offerToken;

        OneTimePurchaseOfferDetails(String priceCurrencyCode, String offerToken) {
            this.priceCurrencyCode = priceCurrencyCode;
            this.offerToken = offerToken;
        }

        public String getPriceCurrencyCode() {
            return priceCurrencyCode;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
