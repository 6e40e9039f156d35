/*
 * Carries a Google ID token, set by the login provider through the chainable setIdToken, and
 * exposes it as the id_token entry of the server login body for both login and bind.
 */
package com.bralazo.global.google.login;

import com.bralazo.sdk.global.user.ProviderUser;

import java.util.HashMap;
import java.util.Map;

public class GoogleUser extends ProviderUser {
    private static final String ID_TOKEN = "id_token";

    private String mIdToken;

    public GoogleUser() {
        super("google");
    }

    @Override
    public Map<String, Object> createLoginLmdServerBody(boolean bind) {
        Map<String, Object> result = new HashMap<>();

        // A null token leaves the map empty instead of sending a null entry.
        if (mIdToken != null) {
            result.put(ID_TOKEN, mIdToken);
        }

        return result;
    }

    public GoogleUser setIdToken(String idToken) {
        mIdToken = idToken;
        return this;
    }
}
