/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): Line sign-in. A plain stand-in: no Line
 * account screen, the sign-in is granted at once through the listener (see GCAuth).
 */
package com.fivexgames.sdk.auth.line;

import android.app.Activity;
import android.content.Intent;

import com.fivexgames.sdk.auth.GCAuth;
import com.fivexgames.sdk.auth.GCBindListener;
import com.fivexgames.sdk.auth.GCLoginListener;

public class GCAuthLine {
    public static final GCAuthLine INSTANCE = new GCAuthLine();

    public void login(Activity activity, GCLoginListener listener) {
        GCAuth.INSTANCE.signIn("line", listener);
    }

    public void bind(Activity activity, GCBindListener listener) {
        GCAuth.INSTANCE.changeBind("line", true, listener);
    }

    public void unbind(GCBindListener listener) {
        GCAuth.INSTANCE.changeBind("line", false, listener);
    }

    /**
     * No Line screen is started, so no activity result belongs to it.
     */
    public void handleResultCode(int requestCode, int resultCode, Intent data) {
    }
}
