/*
 * Stand-in for Google Play Billing's UnfetchedProduct: a product asked for that the store does not sell.
 */
package com.android.billingclient.api;

public class UnfetchedProduct {
    static final int PRODUCT_NOT_FOUND = 2;

    private final String productId;
    private final String productType;

    UnfetchedProduct(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public int getStatusCode() {
        return PRODUCT_NOT_FOUND;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getSerializedDocid() {
        return null;
    }
}
