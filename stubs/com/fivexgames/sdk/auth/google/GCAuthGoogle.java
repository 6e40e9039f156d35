/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): Google sign-in. A plain stand-in: no Google
 * account screen, the sign-in is granted at once through the listener (see GCAuth).
 */
package com.fivexgames.sdk.auth.google;

import android.app.Activity;
import android.content.Intent;

import com.fivexgames.sdk.auth.GCAuth;
import com.fivexgames.sdk.auth.GCBindListener;
import com.fivexgames.sdk.auth.GCLoginListener;

public class GCAuthGoogle {
    public static final GCAuthGoogle INSTANCE = new GCAuthGoogle();

    public void login(Activity activity, GCLoginListener listener) {
        GCAuth.INSTANCE.signIn("google", listener);
    }

    public void bind(Activity activity, GCBindListener listener) {
        GCAuth.INSTANCE.changeBind("google", true, listener);
    }

    public void unbind(GCBindListener listener) {
        GCAuth.INSTANCE.changeBind("google", false, listener);
    }

    /**
     * No Google screen is started, so no activity result belongs to it.
     */
    public void handleResultCode(int requestCode, int resultCode, Intent data) {
    }
}
