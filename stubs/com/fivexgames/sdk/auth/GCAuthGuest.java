/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): guest sign-in (see GCAuth).
 */
package com.fivexgames.sdk.auth;

public class GCAuthGuest {
    public static final GCAuthGuest INSTANCE = new GCAuthGuest();

    public void login(GCLoginListener listener) {
        GCAuth.INSTANCE.signIn("guest", listener);
    }
}
