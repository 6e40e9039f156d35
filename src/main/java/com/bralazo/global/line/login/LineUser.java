/*
 * Holds the raw LINE ID token from a successful login and turns it into the request body for
 * server login or bind. The body has only an id_token entry, and stays empty when no token was
 * set.
 */
package com.bralazo.global.line.login;

import com.bralazo.sdk.global.user.ProviderUser;

import java.util.HashMap;
import java.util.Map;

public class LineUser extends ProviderUser {

    private static final String ID_TOKEN = "id_token";

    public LineUser() {
        super("line");
    }

    @Override
    public Map<String, Object> createLoginLmdServerBody(boolean bind) {
        Map<String, Object> body = new HashMap<>();
        String idToken = mIdToken;
        if (idToken != null) {
            body.put(ID_TOKEN, idToken);
        }
        return body;
    }

    private String mIdToken;

    public LineUser setIdToken(String value) {
        mIdToken = value;
        return this;
    }
}
