/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): a store product as a product query reports it.
 */
package com.fivexgames.sdk.pay;

public class GCProduct {
    public String productId;
    public String price;

    public GCProduct(String productId, String price) {
        this.productId = productId;
        this.price = price;
    }
}
