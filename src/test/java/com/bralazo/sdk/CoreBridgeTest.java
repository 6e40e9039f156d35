package com.bralazo.sdk;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;

import com.bralazo.SdkTestBase;
import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.api.impl.PayApi;
import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.authentication.IChannelAuthentication;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.LmdJsonObject;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.ILoginProvider;
import com.bralazo.common.http.AsyncHttpClient;
import com.bralazo.common.http.entity.StringEntity;
import com.bralazo.common.http.methods.HttpPost;
import com.bralazo.common.utils.StoreUtils;
import com.bralazo.config.Config;
import com.bralazo.network.HttpRequest;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreBridgeTest extends SdkTestBase {

    /** A channel login that always names the same player, as a channel SDK would. */
    static class TestChannel implements IChannelAuthentication {
        /**
         * The fake server's "test" channel check takes this id as the player.
         */
        String id = "player-1";
    }

    @Override
    protected Entities createEntities() {
        Entities entities = new Entities();
        // The only login provider: it answers at once with the "test" channel's data.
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
        // Config follows the server's app switch.
        assertEquals(false, Config.isEnablePay);
        assertTrue(server.calls.stream().anyMatch(c -> c.startsWith("/auth/getOnlyApp")));
        // isEnablePay is static; reset so later tests can pay.
        Config.isEnablePay = true;
    }

    @Test
    public void initFailsWithoutPrivacyAgreementOrForUnknownApp() throws Exception {
        Result refused = new Result();
        CSharpPlatformBridge.Init(false, refused);
        // Init without the privacy agreement is refused with 1016.
        assertEquals(Integer.valueOf(1016), refused.error);

        CSharpPlatformBridge.SetServerInfo("{\"appId\":\"other\",\"serverUrl\":\"" + server.url() + "\"}");
        Result unknown = init();
        // The server knows no app "other": 1001.
        assertEquals(Integer.valueOf(1001), unknown.error);
    }

    @Test
    public void refreshTokenAfterLoginGetsNewAccessToken() throws Exception {
        // The server accepts "test" logins and takes the player from the data's id.
        server.channels.put("test", data -> data.optString("id", null));
        Result notLogged = new Result();
        CSharpPlatformBridge.RefreshToken(notLogged);
        // Before any login, RefreshToken reports error 0 instead of finishing.
        assertEquals(Integer.valueOf(0), notLogged.error);

        init();
        Result login = new Result();
        CSharpPlatformBridge.Login(login);
        await(login::done);
        String token = new JSONObject(login.data).getString("token");
        // The server maps the token to the uid given to the game.
        assertEquals(new JSONObject(login.data).getString("uid"), server.accessTokens.get(token));

        Result refreshed = new Result();
        CSharpPlatformBridge.RefreshToken(refreshed);
        await(refreshed::done);
        String newToken = new JSONObject(refreshed.data).getString("token");
        assertNotEquals(token, newToken);
        // A new token for the same user.
        assertEquals(server.accessTokens.get(token), server.accessTokens.get(newToken));
    }

    @Test
    public void requestPermissionsAsksForMissingOnesAndFinishesWhenGranted() throws Exception {
        String json = "{\"permissions\":[\"" + Manifest.permission.CAMERA + "\"]}";
        Result asked = new Result();
        CSharpPlatformBridge.RequestPermissions(json, asked);
        // A missing permission is requested, and there is no answer yet.
        assertNull(asked.data);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Result granted = new Result();
        CSharpPlatformBridge.RequestPermissions(json, granted);
        // Already granted: finishes true at once.
        assertEquals("{\"value\":true}", granted.data);
    }

    @Test
    public void requestPermissionsFinishesFalseWhenTheSettingsDialogIsDismissed() throws Exception {
        // denied for good: the settings dialog; the user leaves it with the back key
        Result asked = new Result();
        CSharpPlatformBridge.RequestPermissions("{\"permissions\":[\"" + Manifest.permission.CAMERA + "\"]}", asked);
        PermissionManager.onRequestPermissionsResult(activity, PermissionManager.REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // Cancel is what the back key does to the dialog.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        // The answer comes asynchronously after the cancel.
        await(() -> asked.data != null);
        assertEquals("{\"value\":false}", asked.data);
    }

    @Test
    public void maskViewCoversThePlayerUntilRemoved() throws Exception {
        UnityPlayer player = new UnityPlayer(activity);
        LMDSDK.ShowMaskView(activity, player);
        // The mask is the last child added, so it sits above the player.
        View mask = player.getChildAt(player.getChildCount() - 1);
        assertNotNull(mask);
        CSharpPlatformBridge.RemoveMaskView();
        // Removal is posted, so it is awaited.
        await(() -> mask.getParent() == null);
    }

    /** A server that answers each request with the next of its replies ("status body") and keeps "path body" of each. */
    static class Scripted {
        final List<String> received = new CopyOnWriteArrayList<>();
        final Queue<String> replies = new ConcurrentLinkedQueue<>();
        final HttpServer http;

        Scripted(String... replies) throws Exception {
            this.replies.addAll(Arrays.asList(replies));
            // Port 0 takes a free port; loopback only.
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            http.createContext("/", ex -> {
                received.add(ex.getRequestURI().getPath() + " " + new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // Each request takes the next reply, so the list needs one reply per request, in
                // order.
                String[] reply = this.replies.remove().split(" ", 2);
                byte[] body = reply[1].getBytes(StandardCharsets.UTF_8);
                // -1 sends no body for an empty reply; 0 would mean a chunked body.
                ex.sendResponseHeaders(Integer.parseInt(reply[0]), body.length == 0 ? -1 : body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
            http.start();
        }

        String url() {
            return "http://127.0.0.1:" + http.getAddress().getPort();
        }
    }

    /** A callback that completes answer with "finish <data>" or "error <code>". */
    private static <T> IJavaCallbackParm<T> answerTo(CompletableFuture<String> answer) {
        return new IJavaCallbackParm<T>() {
            @Override
            public void Finish(T obj) {
                // A CompletableFuture keeps only the first completion, so later callbacks are
                // ignored.
                answer.complete("finish " + obj);
            }

            @Override
            public void Error(int code, String msg) {
                answer.complete("error " + code);
            }
        };
    }

    /** Sends a request to a scripted server; its answer reaches the caller as "finish {..}" or "error code". */
    private String call(int requestMethod, String... replies) throws Exception {
        Scripted scripted = new Scripted(replies);
        // The base URL is static and stays set after the call.
        Config.PlatformBaseUrl = scripted.url();
        CompletableFuture<String> answer = new CompletableFuture<>();
        new ApiRequest.Builder("/game/data").addParam("a", 1).build().execute(requestMethod, activity, answerTo(answer));
        try {
            // A callback that never comes fails after 10 seconds rather than hanging.
            return answer.get(10, TimeUnit.SECONDS);
        } finally {
            // Stopped even on failure so no server is left running.
            scripted.http.stop(0);
        }
    }

    @Test
    public void requestRetriedAfterAnExpiredTokenAnswersTheCaller() throws Exception {
        // The server says the access token expired (801); the SDK refreshes it and sends the request again.
        String exp = Base64.encodeToString(("{\"exp\":" + (System.currentTimeMillis() / 1000 + 10 * 86400) + "}").getBytes(),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        StoreUtils.putString(activity, "refresh_token", "h." + exp + ".s");
        String expired = "200 {\"err_code\":801}", refreshed = "200 {\"code\":0}";
        // Replies in order: 801, the refresh, then the retried request whose answer the caller
        // gets.
        assertEquals("finish {\"err_code\":0,\"v\":1}", call(0, expired, refreshed, "200 {\"err_code\":0,\"v\":1}"));
        // If the retry gets a 500, the caller still gets the network error.
        assertEquals("error " + ApiRequest.R_CODE_NETWORK_ERROR, call(0, expired, refreshed, "500 "));
    }

    @Test
    public void requestWithAnExpiredAccessTokenAnswersTheCaller() throws Exception {
        UserData user = new UserData();
        user.setUid("u1");
        user.setRefreshToken("{\"token\":\"r1\",\"expired_time\":9999999999}");
        LoginManager.getInstance().currLoginedUser = user;
        // expired_time 1 is long past while the refresh token is far ahead, so a refresh comes
        // before the request.
        user.setToken("{\"token\":\"t1\",\"expired_time\":1}");
        // The refresh itself gets the 500, and the caller gets the network error.
        assertEquals("error " + ApiRequest.R_CODE_NETWORK_ERROR, call(1, "500 "));
        String refreshed = "200 {\"err_code\":0,\"access_token\":{\"token\":\"t2\",\"expired_time\":9999999999}}";
        // After the refresh, the request's err_code 17 reaches the caller as the error.
        assertEquals("error 17", call(1, refreshed, "200 {\"err_code\":17,\"error_msg\":\"user gone\"}"));
    }

    @Test
    public void prepayWithoutLoginReportsNotLoggedIn() throws Exception {
        CompletableFuture<String> answer = new CompletableFuture<>();
        PayApi.prepay(1, activity, "DIRECT", "test", new JSONObject(), new PayData(), answerTo(answer));
        // Refused with 4025 because nobody is logged in.
        assertEquals("error 4025", answer.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void objectGetterGivesTheDefaultForAMissingKey() {
        // For a missing key the mapper is not applied.
        assertEquals("none", new LmdJsonObject().optJSONObject("missing", o -> "found", "none"));
    }

    @Test
    public void postsReachTheServerAsSent() throws Exception {
        // One reply per request, for /a, /b and /c in that order.
        Scripted scripted = new Scripted("400 {\"err_code\":5}", "200 ok", "200 ok");
        try {
            // An error status's body is the answer.
            assertEquals("{\"err_code\":5}", new HttpPost(null, 0, scripted.url() + "/a", Collections.singletonMap("k", "v"))._execute());
            // A body is posted once.
            CompletableFuture<String> answer = new CompletableFuture<>();
            new AsyncHttpClient(Executors.newSingleThreadExecutor()).post(scripted.url() + "/b", new StringEntity("x=1"), answerTo(answer));
            assertEquals("finish ok", answer.get(10, TimeUnit.SECONDS));
            // Form values keep their &, =, + and spaces.
            CompletableFuture<String> form = new CompletableFuture<>();
            HttpRequest.post(scripted.url() + "/c", Collections.singletonMap("q", "a&b=c+d e"), null, new HttpRequest.Callback() {
                @Override
                public void onSuccess(String response) {
                    form.complete(response);
                }

                @Override
                public void onError(Exception e) {
                    form.complete(null);
                }
            });
            assertEquals("ok", form.get(10, TimeUnit.SECONDS));
            // The map is posted as JSON; form encoding gives & as %26, = as %3D, + as %2B and
            // space as +.
            assertEquals(Arrays.asList("/a {\"k\":\"v\"}", "/b x=1", "/c q=a%26b%3Dc%2Bd+e"), scripted.received);
        } finally {
            scripted.http.stop(0);
        }
    }
}
