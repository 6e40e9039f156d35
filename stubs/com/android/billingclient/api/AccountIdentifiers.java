/*
 * Stand-in for Google Play Billing's AccountIdentifiers: the obfuscated ids the app set on the billing flow.
 */
package com.android.billingclient.api;

public class AccountIdentifiers {
    final String obfuscatedAccountId;
    private final String obfuscatedProfileId;

    AccountIdentifiers(String obfuscatedAccountId, String obfuscatedProfileId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return obfuscatedProfileId;
    }
}
