package com.bralazo.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.bralazo.SdkTestBase;
import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.authentication.IChannelAuthentication;
import com.bralazo.common.funcInterface.ILoginProvider;
import com.bralazo.config.Config;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreBridgeTest extends SdkTestBase {

    /** A channel login that always names the same player, as a channel SDK would. */
    static class TestChannel implements IChannelAuthentication {
        String id = "player-1";
    }

    @Override
    protected Entities createEntities() {
        Entities entities = new Entities();
        entities.add((ILoginProvider) (activity, callback) -> {
            ChannelAuthenticationData data = new ChannelAuthenticationData();
            data.channel = "test";
            data.channelAuthentication = new TestChannel();
            callback.Finish(data);
        });
        return entities;
    }

    @Test
    public void initFetchesAppConfigsFromServer() throws Exception {
        server.apps.get("app1").put("social_app_switch", new JSONObject().put("is_enable_pay", false));
        Result result = init();
        assertNull(result.error);
        assertNotNull(Config.getAppConfigs());
        assertEquals(false, Config.isEnablePay);
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("/auth/getOnlyApp")));
        Config.isEnablePay = true;
    }

    @Test
    public void initFailsWithoutPrivacyAgreementOrForUnknownApp() throws Exception {
        Result refused = new Result();
        CSharpPlatformBridge.Init(false, refused);
        assertEquals(Integer.valueOf(1016), refused.error);

        CSharpPlatformBridge.SetServerInfo("{\"appId\":\"other\",\"serverUrl\":\"" + server.url() + "\"}");
        Result unknown = init();
        assertEquals(Integer.valueOf(1001), unknown.error);
    }

    @Test
    public void refreshTokenAfterLoginGetsNewAccessToken() throws Exception {
        server.channels.put("test", data -> data.optString("id", null));
        Result notLogged = new Result();
        CSharpPlatformBridge.RefreshToken(notLogged);
        assertEquals(Integer.valueOf(0), notLogged.error);

        init();
        Result login = new Result();
        CSharpPlatformBridge.Login(login);
        await(login::done);
        String token = new JSONObject(login.data).getString("token");
        assertEquals(new JSONObject(login.data).getString("uid"), server.accessTokens.get(token));

        Result refreshed = new Result();
        CSharpPlatformBridge.RefreshToken(refreshed);
        await(refreshed::done);
        String newToken = new JSONObject(refreshed.data).getString("token");
        assertNotEquals(token, newToken);
        assertEquals(server.accessTokens.get(token), server.accessTokens.get(newToken));
    }

    @Test
    public void requestPermissionsAsksForMissingOnesAndFinishesWhenGranted() throws Exception {
        String json = "{\"permissions\":[\"" + Manifest.permission.CAMERA + "\"]}";
        Result asked = new Result();
        CSharpPlatformBridge.RequestPermissions(json, asked);
        assertNull(asked.data);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Result granted = new Result();
        CSharpPlatformBridge.RequestPermissions(json, granted);
        assertEquals("{\"value\":true}", granted.data);
    }

    @Test
    public void requestPermissionsFinishesFalseWhenTheSettingsDialogIsDismissed() throws Exception {
        // denied for good: the settings dialog; the user leaves it with the back key
        Result asked = new Result();
        CSharpPlatformBridge.RequestPermissions("{\"permissions\":[\"" + Manifest.permission.CAMERA + "\"]}", asked);
        PermissionManager.onRequestPermissionsResult(activity, PermissionManager.REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        await(() -> asked.data != null);
        assertEquals("{\"value\":false}", asked.data);
    }

    @Test
    public void maskViewCoversThePlayerUntilRemoved() throws Exception {
        UnityPlayer player = new UnityPlayer(activity);
        LMDSDK.ShowMaskView(activity, player);
        View mask = player.getChildAt(player.getChildCount() - 1);
        assertNotNull(mask);
        CSharpPlatformBridge.RemoveMaskView();
        await(() -> mask.getParent() == null);
    }
}
