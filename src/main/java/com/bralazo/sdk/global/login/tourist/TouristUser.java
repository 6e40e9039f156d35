/*
 * Represents a guest account from the server as a "tourist" provider user. Unlike PhoneUser, it
 * has a public constructor with no success check.
 */
package com.bralazo.sdk.global.login.tourist;

import com.bralazo.sdk.global.user.LmdAccountUser;
import com.bralazo.sdk.global.user.OfficialProviderUser;

import java.util.Collections;
import java.util.Map;

public class TouristUser extends OfficialProviderUser {

    public TouristUser(LmdAccountUser lmdServerData) {
        super("tourist", lmdServerData);
    }

    @Override
    public Map<String, Object> createLoginLmdServerBody(boolean bind) {
        // Guests add no extra fields to the login body.
        return Collections.emptyMap();
    }
}
