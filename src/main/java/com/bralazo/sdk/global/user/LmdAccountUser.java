package com.bralazo.sdk.global.user;

import com.bralazo.common.data.LmdServerData;

import org.json.JSONObject;

/**
 * The LMD account the account server answers a login with: its id, the account token that
 * /auth/signInWithChannel checks, the provider it logged in with and any legacy account it took
 * over.
 */
public class LmdAccountUser extends LmdServerData {
    /**
     * JSON keys of the account server's answer. The getters read the wrapped object under these
     * names and the setters write to it.
     */
    private static final String USER_ID = "user_id";
    private static final String TOKEN = "token";
    private static final String PROVIDER = "provider";
    private static final String LEGACY_USER_ID = "legacy_user_id";
    private static final String LEGACY_USER_TYPE = "legacy_user_type";

    public LmdAccountUser(JSONObject json) {
        super(json);
    }

    public String getUserId() {
        // Each getter passes null as the fallback, so a key the server left out reads as null.
        return optString(USER_ID, null);
    }

    public String getToken() {
        return optString(TOKEN, null);
    }

    public String getProvider() {
        return optString(PROVIDER, null);
    }

    public LmdAccountUser setProvider(String provider) {
        // Setters return through put(this, ...), so calls can be chained.
        return put(this, PROVIDER, provider);
    }

    public String getLegacyUserId() {
        return optString(LEGACY_USER_ID, null);
    }

    public LmdAccountUser setLegacyUserId(String legacyUserId) {
        return put(this, LEGACY_USER_ID, legacyUserId);
    }

    public String getLegacyUserType() {
        return optString(LEGACY_USER_TYPE, null);
    }

    public LmdAccountUser setLegacyUserType(String legacyUserType) {
        return put(this, LEGACY_USER_TYPE, legacyUserType);
    }
}
