/*
 * Default privacy policy and user agreement addresses that GlobalPrivacyProvider starts from.
 */
package com.bralazo.global.privacy;

public final class Config {

    public static String PRIVACY_POLICY_URL = "https://policy.example/agreement/privacy.html";
    public static String USER_AGREEMENT_URL = "https://policy.example/agreement/terms.html";
}
