/*
 * Holds a Facebook access token set through setAccessToken and turns it into the server login
 * request body under the id_token key, whether for login or bind.
 */
package com.bralazo.global.facebook;

import com.bralazo.sdk.global.user.ProviderUser;

import java.util.HashMap;
import java.util.Map;

public class FacebookUser extends ProviderUser {
    private static final String ID_TOKEN = "id_token";

    private String mAccessToken;

    public FacebookUser() {
        super("facebook");
    }

    @Override
    public Map<String, Object> createLoginLmdServerBody(boolean bind) {
        Map<String, Object> result = new HashMap<>();

        // Without a token the body is an empty map, not one holding a null value.
        if (mAccessToken != null) {
            result.put(ID_TOKEN, mAccessToken);
        }

        return result;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
}
