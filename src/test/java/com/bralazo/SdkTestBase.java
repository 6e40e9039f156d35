package com.bralazo;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.bralazo.common.lifecycleinterface.IApplicationOnCreate;
import com.bralazo.common.utils.StoreUtils;
import com.bralazo.sdk.CSharpPlatformBridge;
import com.bralazo.sdk.Entities;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.SystemInfoProvider;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import lmdserver.PlatformServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the platform server stand-in and a game activity with the SDK's entities, as the app
 * does, and points the SDK at the server. Static SDK state is reset, since Robolectric keeps
 * classes loaded between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected PlatformServer server;
    protected Activity activity;

    @Before
    public void startApp() throws Exception {
        // Static flags are reset before anything starts, since Robolectric keeps these classes
        // loaded between tests.
        reset(LMDSDK.class, "initialized", false);
        reset(LMDSDK.class, "privacyAgreed", false);
        reset(StoreUtils.class, "sp", null);
        reset(SystemInfoProvider.class, "sCachedSystemInfo", null);
        // The logged-in user lives on the singleton instance, not in a static field, so it is
        // cleared directly.
        LoginManager.getInstance().currLoginedUser = null;
        LoginManager.getInstance().logined = false;
        // A device has an ANDROID_ID (the visitor account and device id are kept by it).
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // Messages left from an earlier test would otherwise satisfy this test's lookups.
        UnityPlayer.sentMessages.clear();
        // A new server for each test; stopServer stops it.
        server = new PlatformServer().start();
        server.addApp("app1");
        // Price 30 with "NT$" is what the payment dialog shows as "NT$30.00".
        server.goods.put("gem_60", new JSONObject().put("goods_name", "60 Gems").put("price", 30).put("currencySymbol", "NT$"));
        activity = launch();
        // Runs after launch, so the entities are already registered when the server info arrives.
        CSharpPlatformBridge.SetServerInfo("{\"appId\":\"app1\",\"serverUrl\":\"" + server.url() + "\"}");
    }

    /** A plain game activity with the core entities; GameTestBase starts the app's own. */
    protected Activity launch() {
        // The activity is fully set up before the entities are registered with it.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        LMDSDK.SetProviderInterfaces(activity, createEntities(), true);
        LMDSDK.EntitiesEachCallback(IApplicationOnCreate.class, e -> e.OnCreate(RuntimeEnvironment.getApplication()));
        return activity;
    }

    protected Entities createEntities() {
        return new Entities();
    }

    /**
     * Waits until the callback finishes or reports an error, and fails on timeout.
     */
    protected Result init() throws Exception {
        Result result = new Result();
        CSharpPlatformBridge.Init(true, result);
        await(result::done);
        return result;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Static fields only (the target is null); a missing field throws NoSuchFieldException.
     */
    protected static void reset(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (the SDK answers on other threads too). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // 10 second deadline.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper; without this, callbacks posted there never
            // run under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Gives background threads time to post their answers.
            Thread.sleep(10);
        }
        // One last check after the deadline, so a condition that became true late still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Records what a C# callback received. */
    public static class Result implements com.bralazo.common.callback.ICSharpProxyCallback,
            com.bralazo.common.callback.ICSharpProxyLoginCallbackString {
        /**
         * Volatile: callbacks may set these on other threads while await polls on the test thread.
         */
        public volatile boolean finished;
        public volatile String data;
        public volatile Integer error;
        public volatile String switched;
        public volatile boolean loggedOut;

        public boolean done() {
            // An error ends the wait too, since no Finish has to follow it.
            return finished || error != null;
        }

        @Override
        public void Finish() {
            finished = true;
        }

        @Override
        public void Finish(String data) {
            // data is written before finished, so a reader that sees finished also sees data.
            this.data = data;
            finished = true;
        }

        @Override
        public void Error(int code) {
            error = code;
        }

        @Override
        public void OnSwitchUser(String data) {
            switched = data;
        }

        @Override
        public void OnUserLogout() {
            loggedOut = true;
        }
    }
}
