package com.bralazo.sdk.global.login.email;

import com.bralazo.sdk.global.user.LmdAccountUser;
import com.bralazo.sdk.global.user.OfficialProviderUser;

import java.util.Collections;
import java.util.Map;

public class EmailUser extends OfficialProviderUser {

    /**
     * Kept only for getEmail.
     */
    private final CharSequence email;

    private EmailUser(CharSequence email, LmdAccountUser lmdAccountUser) {
        super("email", lmdAccountUser);
        this.email = email;
    }

    /**
     * Null when the server data is missing or not successful.
     */
    public static EmailUser create(LmdAccountUser lmdServerData, CharSequence email) {
        // Failed server data gives null, so callers must check before use.
        return (lmdServerData == null || !lmdServerData.isSucceed()) ? null : new EmailUser(email, lmdServerData);
    }

    @Override
    public Map<String, Object> createLoginLmdServerBody(boolean bind) {
        // The same immutable empty map for login and bind.
        return Collections.emptyMap();
    }

    public CharSequence getEmail() {
        return email;
    }
}
