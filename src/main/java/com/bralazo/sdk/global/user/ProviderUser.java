package com.bralazo.sdk.global.user;

import java.util.Map;

/**
 * A user as a login provider hands it over, before or after the account server knows it.
 */
public abstract class ProviderUser {
    /**
     * Provider name, fixed at construction. Subclasses build the server body from their own
     * credentials.
     */
    private final String mProvider;

    public ProviderUser(String provider) {
        mProvider = provider;
    }

    public String getProvider() {
        return mProvider;
    }

    /**
     * The provider's credentials as the account server takes them.
     *
     * @param bind true when the body binds this user to the logged-in account, false for a login.
     */
    public abstract Map<String, Object> createLoginLmdServerBody(boolean bind);
}
