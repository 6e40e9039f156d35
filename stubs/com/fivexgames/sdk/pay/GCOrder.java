/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): an order to pay (the plugin reads it from JSON).
 */
package com.fivexgames.sdk.pay;

public class GCOrder {
    public String cpOrderId;
    public String productId;
}
