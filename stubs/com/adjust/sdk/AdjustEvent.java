/*
 * Stand-in for the Adjust SDK's event: a token with callback parameters and, for a purchase,
 * its revenue and order.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    final String eventToken;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();
    Double revenue;
    String currency;
    String orderId;
    String productId;
    String purchaseToken;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * Takes null or empty keys, which the real SDK rejects.
     */
    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }
}
