package com.bralazo.sdk.global.user;

/**
 * A user of an official provider (visitor, phone, email): the account server has already answered
 * with the LMD account.
 */
public abstract class OfficialProviderUser extends ProviderUser {
    private final LmdAccountUser mLmdAccountUser;

    public OfficialProviderUser(String provider, LmdAccountUser lmdAccountUser) {
        super(provider);
        mLmdAccountUser = lmdAccountUser;
    }

    public LmdAccountUser getLmdAccountUser() {
        return mLmdAccountUser;
    }

    public String getLmdAccountUid() {
        // Null when no LMD account was given, and also when that account has no user id.
        return mLmdAccountUser != null ? mLmdAccountUser.getUserId() : null;
    }
}
