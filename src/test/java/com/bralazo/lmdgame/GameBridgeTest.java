package com.bralazo.lmdgame;

import android.app.Activity;
import android.content.Intent;

import com.bralazo.GameTestBase;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.CreateRoleInfoData;
import com.bralazo.common.data.RoleInfoData;
import com.bralazo.common.funcInterface.ICreateRoleInfoProvider;
import com.bralazo.common.funcInterface.IFloatWindowProvider;
import com.bralazo.common.funcInterface.IGetPackageVariantTypeProvider;
import com.bralazo.common.funcInterface.IQuitGameProvider;
import com.bralazo.common.funcInterface.IReportRoleInfoProvider;
import com.bralazo.common.funcInterface.ISwitchUserProvider;
import com.bralazo.sdk.CSharpPlatformBridge;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.global.Config;
import com.bralazo.sdk.local.LanguageManager;
import com.sydelix.g13002010.denacn.wxapi.WXEntryActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The bridge calls Unity makes on the running game (SDKMainActivity with SDKCreateEntities). */
public class GameBridgeTest extends GameTestBase {

    /** A channel's own providers, as a channel build registers them; records what reaches it. */
    static class ChannelProviders implements ISwitchUserProvider, IReportRoleInfoProvider, ICreateRoleInfoProvider,
            IFloatWindowProvider, IQuitGameProvider, IGetPackageVariantTypeProvider {
        /**
         * Kept in arrival order, so the test can check which calls came and in what order.
         */
        final List<String> calls = new ArrayList<>();

        @Override public void SwitchUser(Activity activity) { calls.add("switch"); }
        @Override public void ReportRoleInfo(Activity activity, RoleInfoData role) { calls.add("role " + role.roleId + " " + role.roleLevel); }
        @Override public void CreateRole(Activity activity, CreateRoleInfoData role) { calls.add("create " + role.roleId); }
        @Override public void FloatWindow(Activity activity, BooleanData open) { calls.add("float " + open.value); }
        /**
         * Answers false so the quit result shows the channel's own answer passed through.
         */
        @Override public void QuitGame(Activity activity, IJavaCallbackParm<BooleanData> callback) { callback.Finish(new BooleanData(false)); }
        /**
         * A fixed value that shows the bridge reached the channel; without it the bridge gives
         * null.
         */
        @Override public String GetPackageVariantType(Activity activity) { return "google"; }
    }

    private final ChannelProviders channel = new ChannelProviders();

    /**
     * The list Create() returns keeps what a test adds, so the channel is taken out after every
     * test.
     */
    @After
    public void removeChannel() {
        SDKCreateEntities.Create().remove(channel);
    }

    /**
     * Calls that return nothing; their effect is read from channel.calls.
     */
    private void callGuarded() {
        CSharpPlatformBridge.SwitchUser();
        CSharpPlatformBridge.ReportRoleInfo("{\"roleId\":\"r1\",\"roleLevel\":7}");
        CSharpPlatformBridge.ReportCreateRoleInfo("{\"roleId\":\"r1\"}");
        CSharpPlatformBridge.SetFloatWindow("{\"value\":true}");
    }

    @Test
    public void channelDeviceAndApiAvailability() {
        assertEquals(Config.CHANNEL, CSharpPlatformBridge.GetChannelId());
        assertEquals("device-1", CSharpPlatformBridge.GetDeviceID());
        // No channel registered here, so there is no variant type.
        assertNull(CSharpPlatformBridge.GetPackageVariantType());
        assertTrue(CSharpPlatformBridge.ApiAvailable("ILogoutProvider"));
        // Only providers actually registered count as available.
        assertFalse(CSharpPlatformBridge.ApiAvailable("IQuitGameProvider"));
        CSharpPlatformBridge.TrackSetGamerId("{\"gamerId\":\"g1\"}");
        // TrackSetGamerId is checked only by its log line, which ends with the JSON it got.
        assertTrue(ShadowLog.getLogsForTag("CSharpPlatformBridge").stream().anyMatch(l -> l.msg.endsWith("{\"gamerId\":\"g1\"}")));
    }

    @Test
    public void quitGameAndLogout() throws Exception {
        Result refused = new Result();
        CSharpPlatformBridge.QuitGame(refused);
        // Before init QuitGame is refused with 1016, while Logout already succeeds.
        assertEquals(Integer.valueOf(1016), refused.error);
        Result early = new Result();
        CSharpPlatformBridge.Logout(early);
        assertEquals("{\"value\":true}", early.data);

        init();
        Result quit = new Result();
        CSharpPlatformBridge.QuitGame(quit);
        assertEquals("{\"value\":true}", quit.data);
        // Marks a session without a login flow so logout has one to end.
        LoginManager.getInstance().logined = true;
        Result logout = new Result();
        CSharpPlatformBridge.Logout(logout);
        await(logout::done);
        assertEquals("{\"value\":true}", logout.data);
        assertFalse(LoginManager.getInstance().logined);
    }

    @Test
    public void gameCallsReachTheChannelOnlyAfterInit() throws Exception {
        // First, so its SwitchUser is the one found (the global SDK has one too).
        SDKCreateEntities.Create().add(0, channel);
        assertEquals("google", CSharpPlatformBridge.GetPackageVariantType());
        Result notInitialized = new Result();
        // Init with false leaves the bridge uninitialized, so quitting is refused as with no init.
        CSharpPlatformBridge.Init(false, new Result());
        CSharpPlatformBridge.QuitGame(notInitialized);
        assertEquals(Integer.valueOf(1016), notInitialized.error);
        callGuarded();
        // Calls before init are dropped, not queued: after init each shows up only once.
        assertTrue(channel.calls.isEmpty());

        init();
        callGuarded();
        assertEquals(List.of("switch", "role r1 7", "create r1", "float true"), channel.calls);
        Result quit = new Result();
        CSharpPlatformBridge.QuitGame(quit);
        // The channel's false reaches the game unchanged.
        assertEquals("{\"value\":false}", quit.data);
    }

    @Test
    public void reflectionCallsOnRegisteredEntities() throws Exception {
        // No data class and no JSON: the method is called without a parameter and its JSON comes
        // back.
        String info = CSharpPlatformBridge.LMDReflectionCall_Param("IGetSystemInfoProvider", "GetSystemInfo", null, null, null, true);
        assertEquals("device-1", new JSONObject(info).getString("device_id"));
        // An unknown data class gives null rather than a call without data.
        assertNull(CSharpPlatformBridge.LMDReflectionCall_Param("IGetSystemInfoProvider", "GetSystemInfo", "NoSuchData", "{}", null, true));

        Result logout = new Result();
        CSharpPlatformBridge.LMDReflectionCall_Param_StringCallback("ILogoutProvider", "Logout", null, null, logout, true);
        await(logout::done);
        assertEquals("{\"value\":true}", logout.data);

        Result share = new Result();
        CSharpPlatformBridge.LMDReflectionCall_Param_Callback("IShareProvider", "Share", "ShareData", "{\"platform\":\"nowhere\"}", share, true);
        // Share to an unknown platform reports -1.
        assertEquals(Integer.valueOf(-1), share.error);
        Result unconverted = new Result();
        CSharpPlatformBridge.LMDReflectionCall_Param_Callback("IShareProvider", "Share", "NoSuchData", "{}", unconverted, true);
        CSharpPlatformBridge.LMDReflectionCall_Param_Callback("IShareProvider", "NoSuchMethod", "ShareData", "{}", unconverted, true);
        // An unknown data class or method calls the callback neither way.
        assertFalse(unconverted.done());

        init();
        CSharpPlatformBridge.LMDReflectionCall_Param("ILocalizationProvider", "SwitchLanguage", "StringData", "{\"value\":\"hi-IN\"}", null, true);
        assertEquals(new Locale("hi", "IN"), LanguageManager.getInstance().getCurrentLocale());
        // LanguageManager is shared; set back to auto for later tests.
        CSharpPlatformBridge.LMDReflectionCall_Param("ILocalizationProvider", "SwitchLanguage", "StringData", "{\"value\":\"auto\"}", null, true);
    }

    @Test
    public void screenSizeMessageOnConfigurationChange() throws Exception {
        // the receiver is the app's one, and keeps what it last sent (maybe from an earlier test)
        RuntimeEnvironment.setQualifiers("+port");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        // The first change sets the size the receiver remembers; then only later sends are
        // counted.
        UnityPlayer.sentMessages.clear();
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertNull("unchanged size is not sent again", lastScreenSize());

        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        JSONObject turned = new JSONObject(lastScreenSize());
        // 2 is Configuration.ORIENTATION_LANDSCAPE.
        assertEquals(2, turned.getInt("orientation"));
        assertTrue(turned.getInt("x") > turned.getInt("y"));
    }

    /**
     * Payload of the last screen size message, or null if none was sent; m holds object, method,
     * message.
     */
    private static String lastScreenSize() {
        String size = null;
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[0].equals("LMDSDKMessageReceiver") && m[1].equals("LMDSDKOnScreenSizeChanged")) size = m[2];
        }
        return size;
    }

    @Test
    public void weChatEntryFinishesAtOnce() {
        Intent fromWeChat = new Intent().setClassName(activity, WXEntryActivity.class.getName());
        // The entry activity finishes during its own setup.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get().isFinishing());
    }
}
