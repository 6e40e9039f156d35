/*
 * Wraps a successful account response from phone login as a "mobile" provider user and keeps the
 * nation code the number was entered with. Instances are built only through create.
 */
package com.bralazo.sdk.global.login.phone;

import com.bralazo.sdk.global.user.LmdAccountUser;
import com.bralazo.sdk.global.user.OfficialProviderUser;

import java.util.Collections;
import java.util.Map;

public class PhoneUser extends OfficialProviderUser {

    private final CharSequence nation;

    private PhoneUser(CharSequence nation, LmdAccountUser lmdAccountUser) {
        super("mobile", lmdAccountUser);
        this.nation = nation;
    }

    public static PhoneUser create(LmdAccountUser lmdServerData, CharSequence nation) {
        // Returns null when the response is missing or not successful, so callers must handle a
        // null user.
        return (lmdServerData == null || !lmdServerData.isSucceed()) ? null : new PhoneUser(nation, lmdServerData);
    }

    @Override
    public Map<String, Object> createLoginLmdServerBody(boolean bind) {
        // Phone users add no extra fields to the login body.
        return Collections.emptyMap();
    }

    public CharSequence getNation() {
        return nation;
    }
}
