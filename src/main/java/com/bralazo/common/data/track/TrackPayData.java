/*
 * Wraps payment tracking values as keyed entries of an LmdJsonObject, either built empty or seeded
 * from a JSONObject through apply. Each setter stores one value under its constant key and returns
 * this for chaining. Each getter reads that same key through the matching inherited opt lookup,
 * passing along its caller's default.
 */
package com.bralazo.common.data.track;

import com.bralazo.common.data.LmdJsonObject;

import org.json.JSONObject;

public class TrackPayData extends LmdJsonObject {
    /**
     * Getters and setters share these keys, so changing one alters both sides.
     */
    private static final String ORDER_ID = "orderId";
    private static final String PURCHASE_NUMBER = "purchaseNumber";
    private static final String PRODUCT_NAME = "productName";
    private static final String CURRENCY = "currency";
    private static final String REVENUE = "revenue";

    /**
     * Delegates with null, so a fresh instance has no source object to apply.
     */
    public TrackPayData() {
        this(null);
    }

    public TrackPayData(JSONObject jsonObject) {
        apply(jsonObject);
    }

    /**
     * Returns the result of setTo, typed as TrackPayData, so calls can be chained.
     */
    public TrackPayData setOrderId(String orderID) {
        return setTo(this, ORDER_ID, orderID);
    }

    public String getOrderId(String defaultValue) {
        return optString(ORDER_ID, defaultValue);
    }

    public TrackPayData setPurchaseNumber(int purchaseNumber) {
        return setTo(this, PURCHASE_NUMBER, purchaseNumber);
    }

    /**
     * The read uses optInt to match the int stored by setPurchaseNumber.
     */
    public int getPurchaseNumber(int defaultValue) {
        return optInt(PURCHASE_NUMBER, defaultValue);
    }

    public TrackPayData setProductName(String productName) {
        return setTo(this, PRODUCT_NAME, productName);
    }

    public String getProductName(String defaultValue) {
        return optString(PRODUCT_NAME, defaultValue);
    }

    public TrackPayData setCurrency(String currency) {
        return setTo(this, CURRENCY, currency);
    }

    public String getCurrency(String defaultValue) {
        return optString(CURRENCY, defaultValue);
    }

    public TrackPayData setRevenue(double revenue) {
        return setTo(this, REVENUE, revenue);
    }

    public double getRevenue(double defaultValue) {
        return optDouble(REVENUE, defaultValue);
    }
}
