package com.bralazo;

import android.app.Activity;

import com.bralazo.lmdgame.SDKMainActivity;

import org.robolectric.Robolectric;

/**
 * The app as it runs: its Application (SDKApplication, from the manifest) and the game activity
 * with the entities SDKCreateEntities registers.
 */
public abstract class GameTestBase extends SdkTestBase {
    @Override
    protected Activity launch() {
        return Robolectric.buildActivity(SDKMainActivity.class).setup().get();
    }
}
