/*
 * Part of the platform server stand-in (see PlatformServer): the account paths that
 * com.bralazo.sdk.global.http.Apis calls (visitor, phone and email accounts, verify codes,
 * third-party logins, binds, bind list, migration, account deletion, provider orders and their
 * verification), and the channel check that lets /auth/signInWithChannel accept those accounts.
 * The stand-in sends no SMS or email: it prints each code it would send and keeps it in sentCodes.
 */
package lmdserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class AccountRoutes {
    /** The channel the global SDK signs in with (com.bralazo.sdk.global.Config.CHANNEL). */
    public static final String CHANNEL = "mycard";

    // err_code values as the SDK names them (com.bralazo.common.data.LmdServerData)
    public static final int ERR_LOGIN_INVALID = 26;
    public static final int ERR_PARAMS = 31;
    public static final int ERR_ORDER_NOT_FOUND = 37;
    public static final int ERR_NOT_CAPTCHA = 41;
    public static final int ERR_CAPTCHA = 42;
    public static final int ERR_INVALID_VERIFY_CODE = 48;
    public static final int ERR_PHONE_BIND_OTHER_ACCOUNT = 49;
    public static final int ERR_PHONE_BIND_THIS_ACCOUNT = 50;
    public static final int ERR_ACCOUNT_BIND_PHONE = 51;
    public static final int ERR_EMAIL_BIND_OTHER_ACCOUNT = 54;
    public static final int ERR_EMAIL_BIND_THIS_ACCOUNT = 55;
    public static final int ERR_ACCOUNT_BIND_EMAIL = 56;
    public static final int ERR_EMAIL_HAS_SIGNUP = 58;
    public static final int ERR_EMAIL_NOT_SIGNUP = 59;
    public static final int ERR_INVALID_THIRD_PARTY = 61;
    public static final int ERR_INVALID_USER_ID = 63;
    public static final int ERR_PHONE_HAS_SIGNUP = 69;
    public static final int ERR_PHONE_NOT_SIGNUP = 70;
    public static final int ERR_PASS_WORD_FORMAT = 71;
    public static final int ERR_NOT_SET_PASS_WORD = 73;
    public static final int ERR_ORDER_STATUS = 84;
    public static final int ERR_ORDER_USER = 86;
    public static final int ERR_BIND_OTHER_THIRD_PARTY = 93;
    public static final int ERR_THIRD_PARTY_BIND_OTHER_ACCOUNT = 94;
    public static final int ERR_THIRD_PARTY_BIND_THIS_ACCOUNT = 95;
    public static final int ERR_TRANSFER_LEGACY_FINISH = 105;
    public static final int ERR_TRANSFER_LEGACY_USED_BY_OTHER = 107;
    public static final int ERR_TRANSFER_LEGACY_FAIL = 109;
    public static final int ERR_ACCOUNT_REQUEST_DELETE = 113;
    public static final int ERR_ACCOUNT_DELETE_CANCELED = 115;
    public static final int ERR_PAY_CHECK_RECEIPT_FAIL = 117;
    /** Days from a deletion request to the account's removal. */
    public static final int CANCELLATION_DAYS = 7;

    /** One LMD account. */
    public static class Account {
        public final String uid;
        public volatile String password;
        /** "nation phone" */
        public volatile String phone;
        public volatile String email;
        /** Third-party provider to the identity bound with it. */
        public final Map<String, String> providers = new ConcurrentHashMap<>();
        public volatile String legacyUserId;
        public volatile String legacyUserType;
        /** The account's roles per app id (role: server_name, role_name, role_level). */
        public final Map<String, List<JSONObject>> roles = new ConcurrentHashMap<>();
        /** The deletion request (status 1 pending, 3 canceled), or null. */
        public volatile JSONObject cancellation;

        Account(String uid) {
            this.uid = uid;
        }
    }

    private static final Map<PlatformServer, AccountRoutes> ALL = Collections.synchronizedMap(new WeakHashMap<>());

    private final PlatformServer server;
    private final SecureRandom random = new SecureRandom();
    private int nextAccount = 500000;

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Account token to account id; every token a login gave stays valid. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** "app_id:device_id" to the visitor account of that device. */
    public final Map<String, String> visitors = new ConcurrentHashMap<>();
    public final Map<String, String> phones = new ConcurrentHashMap<>();
    public final Map<String, String> emails = new ConcurrentHashMap<>();
    /** "provider:identity" to account id. */
    public final Map<String, String> providerUsers = new ConcurrentHashMap<>();
    /**
     * Provider to the check that turns the provider's login body into its user's identity (null:
     * refused). A provider without a check takes a non-empty "id_token" as the identity.
     */
    public final Map<String, Function<JSONObject, String>> providerChecks = new ConcurrentHashMap<>();
    /** The codes the server would have sent: "phone:nation phone" or "email:address" to code. */
    public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
    /** Migration code to its legacy account {legacy_user_id, legacy_user_type, roles: app id to its roles}. */
    public final Map<String, JSONObject> migrationCodes = new ConcurrentHashMap<>();
    /** Migration code to the account that used it. */
    public final Map<String, String> usedMigrationCodes = new ConcurrentHashMap<>();

    private AccountRoutes(PlatformServer server) {
        this.server = server;
    }

    /** The account state of a server. */
    public static AccountRoutes of(PlatformServer server) {
        return ALL.get(server);
    }

    static void install(PlatformServer server) {
        AccountRoutes r = new AccountRoutes(server);
        ALL.put(server, r);
        server.channels.put(CHANNEL, r::checkChannel);

        server.route("/auth/loginAsVisitor", r::loginAsVisitor);
        server.route("/auth/phoneVerifyCode", call -> r.sendCode(call, "message_code", "phone:" + r.phoneKey(call)));
        server.route("/auth/phoneRegister", call -> r.register(call, r.phones, r.phoneKey(call), "phone:", ERR_PHONE_HAS_SIGNUP, "mobile"));
        server.route("/auth/phoneLogin", call -> r.passwordLogin(call, r.phones, r.phoneKey(call), ERR_PHONE_NOT_SIGNUP, "mobile"));
        server.route("/auth/phoneCodeLogin", call -> r.codeLogin(call, r.phones, r.phoneKey(call), "phone:", true, "mobile"));
        server.route("/auth/phoneResetPassword", call -> r.resetPassword(call, r.phones, r.phoneKey(call), "phone:", ERR_PHONE_NOT_SIGNUP, "mobile"));
        server.route("/auth/emailVerifyCode", call -> r.sendCode(call, "email_code", "email:" + r.emailKey(call)));
        server.route("/auth/emailRegister", call -> r.register(call, r.emails, r.emailKey(call), "email:", ERR_EMAIL_HAS_SIGNUP, "email"));
        server.route("/auth/emailLogin", call -> call.body.optString("password").isEmpty()
                ? r.codeLogin(call, r.emails, r.emailKey(call), "email:", false, "email")
                : r.passwordLogin(call, r.emails, r.emailKey(call), ERR_EMAIL_NOT_SIGNUP, "email"));
        server.route("/auth/emailResetPassword", call -> r.resetPassword(call, r.emails, r.emailKey(call), "email:", ERR_EMAIL_NOT_SIGNUP, "email"));
        server.route("/auth/providerLogin", r::providerLogin);
        server.route("/user/bindProvider", r::bindProvider);
        server.route("/user/bindPhone", call -> r.bindOfficial(call, r.phones, r.phoneKey(call), "phone:",
                ERR_PHONE_BIND_OTHER_ACCOUNT, ERR_PHONE_BIND_THIS_ACCOUNT, ERR_ACCOUNT_BIND_PHONE));
        server.route("/user/bindEmail", call -> r.bindOfficial(call, r.emails, r.emailKey(call), "email:",
                ERR_EMAIL_BIND_OTHER_ACCOUNT, ERR_EMAIL_BIND_THIS_ACCOUNT, ERR_ACCOUNT_BIND_EMAIL));
        server.route("/user/bindList", r::bindList);
        server.route("/user/migrationPrepare", r::migrationPrepare);
        server.route("/user/migrationAccount", r::migrationAccount);
        server.route("/user/preCancellation", r::preCancellation);
        server.route("/user/newCancellation", r::newCancellation);
        server.route("/user/cancelCancellation", r::cancelCancellation);
        server.route("/trade/createProviderOrder", r::createProviderOrder);
        server.route("/trade/verifyMyCardOrder", call -> r.verifyProviderOrder(call, "mycard", call.body.optString("lmd_order_id")));
        server.route("/trade/verifyGoogleReceipt", call -> {
            if (call.body.optString("purchase_token").isEmpty()) throw new PlatformServer.Failure(ERR_PARAMS, "purchase_token missing");
            return r.verifyProviderOrder(call, "google", call.body.optString("lmd_order_no"));
        });
    }

    // region helpers
    private static String required(PlatformServer.Call call, String key) throws PlatformServer.Failure {
        String value = call.body.optString(key);
        if (value.isEmpty()) throw new PlatformServer.Failure(ERR_PARAMS, key + " missing");
        return value;
    }

    private String phoneKey(PlatformServer.Call call) throws PlatformServer.Failure {
        return call.body.optString("nation") + " " + required(call, "phone");
    }

    private String emailKey(PlatformServer.Call call) throws PlatformServer.Failure {
        String email = required(call, "email").toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new PlatformServer.Failure(ERR_PARAMS, "email invalid");
        return email;
    }

    private synchronized Account newAccount() {
        Account account = new Account(String.valueOf(nextAccount++));
        accounts.put(account.uid, account);
        return account;
    }

    /** The account answer of a login, with a new account token. */
    private JSONObject loginAnswer(Account account, String provider) throws JSONException {
        byte[] bytes = new byte[18];
        random.nextBytes(bytes);
        String token = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, account.uid);
        return PlatformServer.ok().put("user_id", account.uid).put("token", token).put("provider", provider)
                .put("legacy_user_id", account.legacyUserId).put("legacy_user_type", account.legacyUserType);
    }

    /** /auth/signInWithChannel: the account whose token came with the channel data. */
    private String checkChannel(JSONObject data) {
        String uid = data == null ? null : tokens.get(data.optString("token"));
        return uid != null && uid.equals(data.optString("user_id")) ? uid : null;
    }

    /** The account of the call: the account token it names, else the signed-in platform user's. */
    private Account account(PlatformServer.Call call) throws PlatformServer.Failure {
        String token = call.body.optString("token");
        if (!token.isEmpty()) {
            String uid = tokens.get(token);
            if (uid == null || !uid.equals(call.body.optString("user_id"))) throw new PlatformServer.Failure(ERR_INVALID_USER_ID, "account token invalid");
            return accounts.get(uid);
        }
        String platformUid = server.user(call);
        for (Map.Entry<String, String> entry : server.channelUsers.entrySet()) {
            if (entry.getKey().startsWith(CHANNEL + ":") && entry.getValue().equals(platformUid)) {
                Account account = accounts.get(entry.getKey().substring(CHANNEL.length() + 1));
                if (account != null) return account;
            }
        }
        throw new PlatformServer.Failure(ERR_INVALID_USER_ID, "no LMD account signed in");
    }

    /** Takes the code sent to the target; a missing or different code is refused. */
    private void useCode(PlatformServer.Call call, String target) throws PlatformServer.Failure {
        String sent = sentCodes.get(target);
        if (sent == null || !sent.equals(call.body.optString("verify_code"))) {
            throw new PlatformServer.Failure(ERR_INVALID_VERIFY_CODE, "verify code invalid");
        }
        sentCodes.remove(target);
    }

    private static void checkPassword(String password) throws PlatformServer.Failure {
        if (password.length() < 6) throw new PlatformServer.Failure(ERR_PASS_WORD_FORMAT, "password too short");
    }

    /** A function the app's func_captcha names needs a solved captcha of that type. */
    private void checkCaptcha(PlatformServer.Call call, String funcType) throws PlatformServer.Failure {
        JSONArray funcs = server.app(call).optJSONArray("func_captcha");
        for (int i = 0; funcs != null && i < funcs.length(); i++) {
            JSONObject func = funcs.optJSONObject(i);
            if (func == null || !funcType.equalsIgnoreCase(func.optString("func_type"))) continue;
            if (!func.optString("captcha_type").equalsIgnoreCase(call.body.optString("captcha_type"))) {
                throw new PlatformServer.Failure(ERR_NOT_CAPTCHA, "captcha needed");
            }
            JSONObject params = call.body.optJSONObject("captcha_params");
            if (params == null || params.optString("ticket").isEmpty()) throw new PlatformServer.Failure(ERR_CAPTCHA, "captcha invalid");
        }
    }
    // endregion

    // region official accounts
    private JSONObject loginAsVisitor(PlatformServer.Call call) throws Exception {
        String device = server.app(call).optString("app_id") + ":" + required(call, "device_id");
        String uid = visitors.computeIfAbsent(device, d -> newAccount().uid);
        return loginAnswer(accounts.get(uid), "tourist");
    }

    private JSONObject sendCode(PlatformServer.Call call, String funcType, String target) throws Exception {
        checkCaptcha(call, funcType);
        String code = String.format("%06d", random.nextInt(1000000));
        sentCodes.put(target, code);
        System.out.println("code to " + target + ": " + code);
        return PlatformServer.ok();
    }

    private JSONObject register(PlatformServer.Call call, Map<String, String> index, String key, String kind,
                                int hasSignUp, String provider) throws Exception {
        server.app(call);
        String password = call.body.optString("password");
        checkPassword(password);
        if (index.containsKey(key)) throw new PlatformServer.Failure(hasSignUp, "already registered");
        useCode(call, kind + key);
        Account account = newAccount();
        account.password = password;
        if (index == phones) account.phone = key; else account.email = key;
        index.put(key, account.uid);
        return loginAnswer(account, provider);
    }

    private JSONObject passwordLogin(PlatformServer.Call call, Map<String, String> index, String key,
                                     int notSignUp, String provider) throws Exception {
        server.app(call);
        String uid = index.get(key);
        if (uid == null) throw new PlatformServer.Failure(notSignUp, "not registered");
        Account account = accounts.get(uid);
        if (account.password == null) throw new PlatformServer.Failure(ERR_NOT_SET_PASS_WORD, "no password set");
        if (!account.password.equals(call.body.optString("password"))) throw new PlatformServer.Failure(ERR_LOGIN_INVALID, "password wrong");
        return loginAnswer(account, provider);
    }

    /** A code login; a phone not registered yet gets a new account without password. */
    private JSONObject codeLogin(PlatformServer.Call call, Map<String, String> index, String key, String kind,
                                 boolean registers, String provider) throws Exception {
        server.app(call);
        String uid = index.get(key);
        if (uid == null && !registers) throw new PlatformServer.Failure(ERR_EMAIL_NOT_SIGNUP, "not registered");
        useCode(call, kind + key);
        Account account = uid != null ? accounts.get(uid) : newAccount();
        if (uid == null) {
            account.phone = key;
            index.put(key, account.uid);
        }
        return loginAnswer(account, provider);
    }

    private JSONObject resetPassword(PlatformServer.Call call, Map<String, String> index, String key, String kind,
                                     int notSignUp, String provider) throws Exception {
        server.app(call);
        String uid = index.get(key);
        if (uid == null) throw new PlatformServer.Failure(notSignUp, "not registered");
        String password = call.body.optString("password");
        checkPassword(password);
        useCode(call, kind + key);
        Account account = accounts.get(uid);
        account.password = password;
        return loginAnswer(account, provider);
    }
    // endregion

    // region third-party providers and binds
    private String identity(PlatformServer.Call call, String provider) throws PlatformServer.Failure {
        if (provider.equals("tourist") || provider.equals("mobile") || provider.equals("email")) {
            throw new PlatformServer.Failure(ERR_INVALID_THIRD_PARTY, "not a third party " + provider);
        }
        JSONObject data = call.body.optJSONObject("data");
        Function<JSONObject, String> check = providerChecks.get(provider);
        String identity = data == null ? null : check != null ? check.apply(data) : data.optString("id_token", null);
        if (identity == null || identity.isEmpty()) throw new PlatformServer.Failure(ERR_INVALID_THIRD_PARTY, "provider login refused");
        return identity;
    }

    private JSONObject providerLogin(PlatformServer.Call call) throws Exception {
        server.app(call);
        String provider = required(call, "provider");
        String identity = identity(call, provider);
        String uid = providerUsers.computeIfAbsent(provider + ":" + identity, k -> {
            Account account = newAccount();
            account.providers.put(provider, identity);
            return account.uid;
        });
        return loginAnswer(accounts.get(uid), provider);
    }

    private JSONObject bindProvider(PlatformServer.Call call) throws Exception {
        Account account = account(call);
        String provider = required(call, "provider");
        String identity = identity(call, provider);
        String owner = providerUsers.get(provider + ":" + identity);
        if (account.uid.equals(owner)) throw new PlatformServer.Failure(ERR_THIRD_PARTY_BIND_THIS_ACCOUNT, "already bound to this account");
        if (owner != null) throw new PlatformServer.Failure(ERR_THIRD_PARTY_BIND_OTHER_ACCOUNT, "bound to another account");
        if (account.providers.containsKey(provider)) throw new PlatformServer.Failure(ERR_BIND_OTHER_THIRD_PARTY, "account has another " + provider);
        account.providers.put(provider, identity);
        providerUsers.put(provider + ":" + identity, account.uid);
        return PlatformServer.ok().put("provider", provider);
    }

    private JSONObject bindOfficial(PlatformServer.Call call, Map<String, String> index, String key, String kind,
                                    int otherAccount, int thisAccount, int accountHasOne) throws Exception {
        Account account = account(call);
        String owner = index.get(key);
        if (account.uid.equals(owner)) throw new PlatformServer.Failure(thisAccount, "already bound to this account");
        if (owner != null) throw new PlatformServer.Failure(otherAccount, "bound to another account");
        if ((index == phones ? account.phone : account.email) != null) throw new PlatformServer.Failure(accountHasOne, "account has one bound");
        useCode(call, kind + key);
        if (index == phones) account.phone = key; else account.email = key;
        index.put(key, account.uid);
        return PlatformServer.ok();
    }

    /** The asked providers and the bound ones; user_id is the platform user. */
    private JSONObject bindList(PlatformServer.Call call) throws Exception {
        Account account = account(call);
        Set<String> providers = new LinkedHashSet<>();
        JSONArray asked = call.body.optJSONArray("providers");
        for (int i = 0; asked != null && i < asked.length(); i++) providers.add(asked.optString(i));
        providers.addAll(account.providers.keySet());
        if (account.phone != null) providers.add("mobile");
        if (account.email != null) providers.add("email");
        JSONArray list = new JSONArray();
        for (String provider : providers) {
            if (provider.isEmpty() || provider.equals("tourist")) continue;
            String id = provider.equals("mobile") ? account.phone : provider.equals("email") ? account.email : account.providers.get(provider);
            list.put(new JSONObject().put("provider", provider).put("is_bind", id != null).put("id", id));
        }
        return PlatformServer.ok().put("user_id", call.uid()).put("bind_list", list);
    }
    // endregion

    // region migration
    private JSONObject migrationPrepare(PlatformServer.Call call) throws Exception {
        Account account = account(call);
        JSONArray roles = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> app : new LinkedHashMap<>(account.roles).entrySet()) {
            if (!app.getValue().isEmpty()) {
                roles.put(new JSONObject().put("app_id", app.getKey()).put("roles", new JSONArray(new ArrayList<>(app.getValue()))));
            }
        }
        return PlatformServer.ok().put("user_id", account.uid).put("roles", roles);
    }

    private JSONObject migrationAccount(PlatformServer.Call call) throws Exception {
        Account account = account(call);
        String code = required(call, "migration_code");
        JSONObject legacy = migrationCodes.get(code);
        if (legacy == null) throw new PlatformServer.Failure(ERR_TRANSFER_LEGACY_FAIL, "migration code invalid");
        String usedBy = usedMigrationCodes.get(code);
        if (usedBy != null && !usedBy.equals(account.uid)) throw new PlatformServer.Failure(ERR_TRANSFER_LEGACY_USED_BY_OTHER, "code used by another account");
        if (account.legacyUserId != null) throw new PlatformServer.Failure(ERR_TRANSFER_LEGACY_FINISH, "account already migrated");
        usedMigrationCodes.put(code, account.uid);
        account.legacyUserId = legacy.optString("legacy_user_id");
        account.legacyUserType = legacy.optString("legacy_user_type");
        // The legacy account's roles come with it.
        JSONObject legacyRoles = legacy.optJSONObject("roles");
        for (Iterator<String> apps = legacyRoles == null ? Collections.emptyIterator() : legacyRoles.keys(); apps.hasNext(); ) {
            String app = apps.next();
            List<JSONObject> roles = new ArrayList<>(account.roles.getOrDefault(app, Collections.emptyList()));
            JSONArray list = legacyRoles.getJSONArray(app);
            for (int i = 0; i < list.length(); i++) roles.add(list.getJSONObject(i));
            account.roles.put(app, roles);
        }
        return PlatformServer.ok().put("legacy_user_id", account.legacyUserId).put("legacy_user_type", account.legacyUserType);
    }
    // endregion

    // region account deletion
    /** The roles a deletion would remove: those of the call's app, or of every app. */
    private JSONObject preCancellation(PlatformServer.Call call) throws Exception {
        Account account = account(call);
        String appId = call.body.optString("app_id");
        JSONArray roles = new JSONArray();
        for (Map.Entry<String, List<JSONObject>> app : new LinkedHashMap<>(account.roles).entrySet()) {
            if (appId.isEmpty() || appId.equals(app.getKey())) {
                for (JSONObject role : app.getValue()) roles.put(role);
            }
        }
        return PlatformServer.ok().put("user_id", account.uid).put("roles", roles);
    }

    private JSONObject newCancellation(PlatformServer.Call call) throws Exception {
        Account account = account(call);
        JSONObject pending = account.cancellation;
        if (pending != null && pending.optInt("status") == 1) throw new PlatformServer.Failure(ERR_ACCOUNT_REQUEST_DELETE, "deletion already requested");
        long now = System.currentTimeMillis() / 1000;
        account.cancellation = new JSONObject().put("user_id", account.uid).put("status", 1)
                .put("request_start_time", now).put("request_end_time", now + CANCELLATION_DAYS * 24 * 3600L);
        return new JSONObject(account.cancellation.toString()).put("err_code", 0);
    }

    private JSONObject cancelCancellation(PlatformServer.Call call) throws Exception {
        Account account = account(call);
        JSONObject pending = account.cancellation;
        if (pending == null || pending.optInt("status") != 1) throw new PlatformServer.Failure(ERR_ACCOUNT_DELETE_CANCELED, "no deletion pending");
        pending.put("status", 3);
        return new JSONObject(pending.toString()).put("err_code", 0);
    }
    // endregion

    // region provider orders
    /** An order of the caller, made by /trade/prepay, still waiting for its payment. */
    private JSONObject openOrder(PlatformServer.Call call, String outTradeNo) throws Exception {
        String uid = server.user(call);
        JSONObject order = outTradeNo == null || outTradeNo.isEmpty() ? null : server.orders.get(outTradeNo);
        if (order == null) throw new PlatformServer.Failure(ERR_ORDER_NOT_FOUND, "order not found");
        if (!uid.equals(order.optString("user_id"))) throw new PlatformServer.Failure(ERR_ORDER_USER, "order of another user");
        if (!"created".equals(order.optString("status"))) throw new PlatformServer.Failure(ERR_ORDER_STATUS, "order is " + order.optString("status"));
        return order;
    }

    private JSONObject createProviderOrder(PlatformServer.Call call) throws Exception {
        server.app(call);
        String provider = required(call, "provider");
        JSONObject order = openOrder(call, call.body.optString("out_trade_no"));
        String productId = call.body.optString("product_id");
        order.put("provider", provider).put("provider_paid", false)
                .put("product_id", productId.isEmpty() ? order.optString("goods_id") : productId)
                .put("create_time", System.currentTimeMillis() / 1000);
        JSONObject answer = PlatformServer.ok().put("out_trade_no", order.get("out_trade_no"))
                .put("product_id", order.get("product_id")).put("pay_type", provider).put("create_time", order.get("create_time"))
                .put("channel_response", order.optJSONObject("channel_response"));
        if ("mycard".equals(provider)) {
            String authCode = "MC" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
            order.put("mycard_auth_code", authCode);
            answer.put("third_pay_method", new JSONObject().put("mycard_auth_code", authCode));
        }
        return answer;
    }

    /**
     * The provider's own server would confirm the payment; here the order counts as paid with the
     * provider only once a test has set its "provider_paid".
     */
    private JSONObject verifyProviderOrder(PlatformServer.Call call, String provider, String outTradeNo) throws Exception {
        server.app(call);
        JSONObject order = openOrder(call, outTradeNo);
        if (!provider.equals(order.optString("provider"))) throw new PlatformServer.Failure(ERR_ORDER_STATUS, "order not made for " + provider);
        if (!order.optBoolean("provider_paid")) throw new PlatformServer.Failure(ERR_PAY_CHECK_RECEIPT_FAIL, "not paid with " + provider);
        order.put("status", "paid");
        return PlatformServer.ok().put("out_trade_no", outTradeNo);
    }
    // endregion
}
