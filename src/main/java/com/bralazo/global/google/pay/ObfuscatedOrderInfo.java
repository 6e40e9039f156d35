/*
 * Builds a single string from a role id and an order id by Base64-encoding each id with UTF-8 and
 * joining the two results with a pipe.
 */
package com.bralazo.global.google.pay;

import com.bralazo.common.utils.Base64;

final class ObfuscatedOrderInfo {
    private final String mRoleId;
    private final String mLmdOrderId;

    public ObfuscatedOrderInfo(String roleId, String lmdOrderId) {
        this.mRoleId = roleId;
        this.mLmdOrderId = lmdOrderId;
    }

    public String encode() {
        String roleId = mRoleId;
        String orderId = mLmdOrderId;
        String encodedRoleId = null;
        // Empty is treated like null, so an empty id and a missing id give the same output.
        if (null != roleId && !roleId.isEmpty()) {
            encodedRoleId = Base64.encode(roleId, "utf-8");
        }

        String encodedOrderId = null;
        if (null != orderId && !orderId.isEmpty()) {
            encodedOrderId = Base64.encode(orderId, "utf-8");
        }
        // Missing parts are written as "null" by string concatenation.
        return encodedRoleId + "|" + encodedOrderId;
    }

    /**
     * Nothing reverses encode yet.
     */
    public static ObfuscatedOrderInfo decode() {
        // Decoding is not implemented; always returns null.
        return null;
    }
}
