package com.bralazo;

import android.app.Activity;

import com.bralazo.common.lifecycleinterface.IApplicationOnCreate;
import com.bralazo.lmdgame.SDKCreateEntities;
import com.bralazo.lmdgame.SDKMainActivity;
import com.bralazo.sdk.InitManager;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.global.GlobalSDK;
import com.solbenor.plugins.PlatformTool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

/**
 * The app as it runs: its Application (SDKApplication, from the manifest) and the game activity
 * with the entities SDKCreateEntities registers. The classes stay loaded between tests, so each
 * test's app starts with fresh entities, as a new process would.
 */
public abstract class GameTestBase extends SdkTestBase {
    @Override
    protected Activity launch() {
        try {
            // With no entities, SDKCreateEntities.Create registers a new set rather than reusing
            // the last test's.
            reset(SDKCreateEntities.class, "entities", null);
            reset(InitManager.class, "currentRun", null);
            Field done = InitManager.class.getDeclaredField("doneByStage");
            done.setAccessible(true);
            ((Map<?, Set<?>>) done.get(null)).values().forEach(Set::clear);
            // Dropped so no instance tied to an earlier test's activity survives.
            reset(PlatformTool.class, "instance", null);
        } catch (Exception e) {
            // A renamed field fails the test here rather than letting it run on stale state.
            throw new IllegalStateException(e);
        }
        // The global SDK outlives a test: no account saved by an earlier one logs in by itself.
        GlobalSDK.getInstance().deleteLoginAuth(null);
        // As SDKApplication does with the entity set, then the game activity.
        LMDSDK.SetProviderInterfaces(null, SDKCreateEntities.Create(), false);
        LMDSDK.EntitiesEachCallback(IApplicationOnCreate.class, e -> e.OnCreate(RuntimeEnvironment.getApplication()));
        // setup() drives the activity through create, start and resume.
        return Robolectric.buildActivity(SDKMainActivity.class).setup().get();
    }
}
