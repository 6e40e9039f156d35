/*
 * Stand-in for the game's platform server (the LMD account, login and trade server), which cannot
 * be reached here. A small in-memory HTTP server on loopback: JSON POSTs in, the envelope
 * {"err_code":0,...} out with the fields at the root, answered from what it was sent and what it
 * holds (apps, users, tokens, orders). Test and example scope only.
 */
package lmdserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class PlatformServer {
    public static final int ERR_UNKNOWN_APP = 1001;
    public static final int ERR_BAD_TOKEN = 801;
    public static final int ERR_BAD_REFRESH_TOKEN = 802;
    public static final int ERR_BAD_PARAM = 1002;
    public static final int ERR_UNKNOWN_CHANNEL = 1003;
    public static final int ERR_UNKNOWN_ORDER = 1004;
    public static final int ERR_BAD_RECEIPT = 1005;
    public static final int ERR_NOT_FOUND = 404;

    /** One request: its path, JSON body and token headers. */
    public static class Call {
        public final String path;
        public final JSONObject body;
        public final String authorization;
        public final String refreshToken;
        final PlatformServer server;

        Call(PlatformServer server, String path, JSONObject body, String authorization, String refreshToken) {
            this.server = server;
            this.path = path;
            this.body = body;
            this.authorization = authorization;
            this.refreshToken = refreshToken;
        }

        /** The user whose access token came with the call, or null. */
        public String uid() {
            return authorization == null ? null : server.accessTokens.get(authorization);
        }
    }

    public interface Route {
        JSONObject handle(Call call) throws Exception;
    }

    /** App id to its configs, as /auth/getOnlyApp answers them. */
    public final Map<String, JSONObject> apps = new ConcurrentHashMap<>();
    /** Login channel to the check that turns its channel data into an identity (null: refused). */
    public final Map<String, Function<JSONObject, String>> channels = new ConcurrentHashMap<>();
    /** "channel:identity" to user id. */
    public final Map<String, String> channelUsers = new ConcurrentHashMap<>();
    public final Map<String, String> accessTokens = new ConcurrentHashMap<>();
    public final Map<String, String> refreshTokens = new ConcurrentHashMap<>();
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** pay_sdk to the check that names the paid order of a receipt (default: channel_params.out_trade_no). */
    public final Map<String, Function<JSONObject, String>> receipts = new ConcurrentHashMap<>();
    public final List<JSONObject> deviceProfiles = new CopyOnWriteArrayList<>();
    /** The game's goods: goods id to {goods_name, price, currencySymbol}. */
    public final Map<String, JSONObject> goods = new ConcurrentHashMap<>();
    /** Every call received, in order: path and body. */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public long accessTokenSeconds = 3600;

    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private int nextUser = 10000;
    private int nextOrder = 1;

    public PlatformServer() {
        route("/auth/getOnlyApp", call -> new JSONObject(app(call).toString()).put("err_code", 0));
        route("/auth/signInWithChannel", this::signIn);
        route("/auth/refreshToken", this::refresh);
        route("/auth/deviceProfile", call -> {
            app(call);
            deviceProfiles.add(call.body);
            return ok();
        });
        route("/user/getAppSecretUrl", call -> ok().put("user_secret_url", app(call).optJSONObject("user_secret_url")));
        route("/adjust/events", call -> ok().put("events", app(call).optJSONArray("adjust_events")));
        route("/trade/prepay", this::prepay);
        route("/trade/verifyReceipt", this::verifyReceipt);
        route("/trade/cancel", call -> {
            JSONObject order = order(call, call.body.optString("out_trade_no"));
            order.put("status", "cancelled");
            return ok();
        });
        route("/trade/result", call -> ok().put("status", "paid".equals(order(call, call.body.optString("out_trade_no")).optString("status")) ? 1 : 0));
        AccountRoutes.install(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public PlatformServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newSingleThreadExecutor());
        http.start();
        return this;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** An app the server knows, with its configs. */
    public JSONObject addApp(String appId) throws Exception {
        JSONObject configs = new JSONObject().put("app_id", appId);
        apps.put(appId, configs);
        return configs;
    }

    public static JSONObject ok() throws JSONException {
        return new JSONObject().put("err_code", 0);
    }

    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public JSONObject app(Call call) throws Failure {
        JSONObject app = apps.get(call.body.optString("app_id"));
        if (app == null) throw new Failure(ERR_UNKNOWN_APP, "unknown app");
        return app;
    }

    /** The user of the call's access token; a missing or unknown token is refused. */
    public String user(Call call) throws Failure {
        String uid = call.uid();
        if (uid == null) throw new Failure(ERR_BAD_TOKEN, "access token invalid");
        return uid;
    }

    /** A new user id for the identity, or the one it already has. */
    public String userFor(String channel, String identity) {
        return channelUsers.computeIfAbsent(channel + ":" + identity, k -> String.valueOf(nextUser++));
    }

    /** A token in the form the SDK reads: {"token": JWT, "expired_time": epoch seconds}. */
    public JSONObject issueToken(Map<String, String> store, String uid, long seconds) throws JSONException {
        long exp = System.currentTimeMillis() / 1000 + seconds;
        String payload = new JSONObject().put("uid", uid).put("exp", exp).toString();
        // The signature is 16 random bytes, not the HMAC-SHA256 of header and payload that the
        // HS256 header names, so no JWT library can verify this token. The server only looks the
        // token up in the store.
        byte[] sig = new byte[16];
        random.nextBytes(sig);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String jwt = b64.encodeToString("{\"alg\":\"HS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + "." + b64.encodeToString(sig);
        store.put(jwt, uid);
        return new JSONObject().put("token", jwt).put("expired_time", exp);
    }

    private JSONObject signIn(Call call) throws Exception {
        app(call);
        String channel = call.body.optString("channel");
        Function<JSONObject, String> check = channels.get(channel);
        if (check == null) throw new Failure(ERR_UNKNOWN_CHANNEL, "unknown channel " + channel);
        String identity = check.apply(call.body.optJSONObject("data"));
        if (identity == null) throw new Failure(ERR_BAD_PARAM, "channel authentication refused");
        boolean isNew = !channelUsers.containsKey(channel + ":" + identity);
        String uid = userFor(channel, identity);
        return ok().put("user_id", uid).put("is_new", isNew)
                .put("access_token", issueToken(accessTokens, uid, accessTokenSeconds))
                .put("refresh_token", issueToken(refreshTokens, uid, 30L * 24 * 3600))
                .put("server_time", System.currentTimeMillis() / 1000);
    }

    private JSONObject refresh(Call call) throws Exception {
        String uid = call.refreshToken == null ? null : refreshTokens.get(call.refreshToken);
        if (uid == null) throw new Failure(ERR_BAD_REFRESH_TOKEN, "refresh token invalid");
        return ok().put("access_token", issueToken(accessTokens, uid, accessTokenSeconds));
    }

    private JSONObject prepay(Call call) throws Exception {
        app(call);
        String uid = user(call);
        String goodsId = call.body.optString("goods_id");
        JSONObject item = goods.get(goodsId);
        if (item == null) throw new Failure(ERR_BAD_PARAM, "unknown goods " + goodsId);
        int number = call.body.optInt("goods_num", 1);
        JSONObject response = new JSONObject().put("goods_id", goodsId).put("goods_name", item.optString("goods_name"))
                .put("goods_num", number).put("total_price", item.optLong("price") * number)
                .put("currencySymbol", item.optString("currencySymbol")).put("role_id", call.body.optString("role_id"));
        String outTradeNo = "T" + (nextOrder++);
        JSONObject order = new JSONObject().put("out_trade_no", outTradeNo).put("user_id", uid)
                .put("goods_id", goodsId).put("goods_num", number)
                .put("role_id", call.body.optString("role_id")).put("pay_sdk", call.body.optString("pay_sdk"))
                .put("channel_response", response).put("status", "created");
        orders.put(outTradeNo, order);
        return ok().put("out_trade_no", outTradeNo).put("goods_id", goodsId).put("channel_response", response)
                .put("channel_params", call.body.optJSONObject("channel_params"));
    }

    private JSONObject verifyReceipt(Call call) throws Exception {
        app(call);
        JSONObject params = call.body.optJSONObject("channel_params");
        if (params == null) throw new Failure(ERR_BAD_RECEIPT, "no receipt");
        Function<JSONObject, String> check = receipts.get(call.body.optString("pay_sdk"));
        String outTradeNo = check != null ? check.apply(params) : params.optString("out_trade_no");
        JSONObject order = order(call, outTradeNo);
        if (!"created".equals(order.optString("status"))) throw new Failure(ERR_BAD_RECEIPT, "order is " + order.optString("status"));
        order.put("status", "paid");
        return ok().put("out_trade_no", outTradeNo);
    }

    public JSONObject order(Call call, String outTradeNo) throws Failure {
        JSONObject order = outTradeNo == null ? null : orders.get(outTradeNo);
        if (order == null) throw new Failure(ERR_UNKNOWN_ORDER, "unknown order");
        return order;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            calls.add(path + " " + body);
            Route route = routes.get(path);
            if (route == null) throw new Failure(ERR_NOT_FOUND, "no such path " + path);
            answer = route.handle(new Call(this, path, body,
                    exchange.getRequestHeaders().getFirst("Authorization"),
                    exchange.getRequestHeaders().getFirst("Refresh-Token"))).toString();
        } catch (Failure failure) {
            answer = "{\"err_code\":" + failure.code + ",\"error_msg\":" + JSONObject.quote(failure.getMessage()) + "}";
        } catch (Exception e) {
            answer = "{\"err_code\":500,\"error_msg\":" + JSONObject.quote(String.valueOf(e)) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
