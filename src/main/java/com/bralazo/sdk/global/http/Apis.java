package com.bralazo.sdk.global.http;

import android.app.Activity;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.Transformer;
import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.log.Log;
import com.bralazo.config.Config;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.global.bean.BindProvidersData;
import com.bralazo.sdk.global.bean.MigrationAccountData;
import com.bralazo.sdk.global.captcha.Captcha;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.login.email.EmailBindUser;
import com.bralazo.sdk.global.login.email.EmailUser;
import com.bralazo.sdk.global.login.phone.PhoneBindUser;
import com.bralazo.sdk.global.login.phone.PhoneUser;
import com.bralazo.sdk.global.login.tourist.TouristUser;
import com.bralazo.sdk.global.pay.Order;
import com.bralazo.sdk.global.user.LmdAccountUser;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.utils.CallbackUtils;
import com.bralazo.sdk.view.LmdToast;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The global SDK's calls to the account server. Calls under /auth go without a token (request
 * method 0); calls under /user and /trade act on the logged-in user and carry its access token
 * (request method 1). A refused call reaches the caller with the server's err_code and
 * error_msg and no data.
 */
public final class Apis {
    /**
     * Holds static calls only and is never instantiated.
     */
    private Apis() {
    }

    /**
     * What an email verify code is requested for.
     */
    public enum EmailVerifyCodeAction {
        /**
         * getValue is the text the server receives as action.
         */
        LOGIN("login"),
        CHANGE_PASSWORD("change_password"),
        BIND_ACCOUNT("bind_account");

        private final String mValue;

        EmailVerifyCodeAction(String value) {
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }
    }

    /**
     * Raw form: the callback gets the answer JSON unchanged. Nothing is toasted on error.
     */
    public static void doExecute(ApiRequest request, int requestMethod, Activity activity, IJavaCallbackParm<JSONObject> callback) {
        request.execute(requestMethod, activity, callback);
    }

    /**
     * Success hands the transformed answer to onFinish with code 0; a failure its code and message
     * with null data.
     */
    public static <T> void doExecute(ApiRequest request, int requestMethod, Activity activity,
                                     Transformer<JSONObject, T> transformer, OnFinish<T> onFinish) {
        doExecute(request, requestMethod, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject data) {
                // A null answer or a null transformer still reports success, with null data.
                T result = data != null && transformer != null ? transformer.onTransform(data) : null;
                CallbackUtils.finish(0, null, result, onFinish);
            }

            @Override
            public void Error(int code, String msg) {
                Log.w("LMDSDK", "Server call failed." + code + " " + msg);
                // The player sees the server's error text here; the dialogs add their own only when there is none.
                LmdToast.toastErrorCode(activity, code);
                CallbackUtils.finish(code, msg, null, onFinish);
            }
        });
    }

    private static ApiRequest.Builder request(String path) {
        // Every call carries the configured app_id. Each caller adds its own fields after it.
        return new ApiRequest.Builder(path).addParam("app_id", Config.getAppId());
    }

    private static String text(CharSequence value) {
        // Keeps null as null instead of turning it into the text "null".
        return value != null ? value.toString() : null;
    }

    private static JSONObject body(Map<String, Object> body) {
        // A null map leaves the data field null instead of sending an empty object.
        return body != null ? new JSONObject(body) : null;
    }

    private static ApiRequest.Builder addCaptcha(ApiRequest.Builder builder, Captcha captcha) {
        // Without a captcha, neither captcha field is added.
        return captcha == null ? builder : builder
                .addParam("captcha_type", captcha.getCaptchaType())
                .addParam("captcha_params", captcha.getParams());
    }

    /**
     * Reports the account of an official login as that provider's user; a refused call or a
     * failed answer gives null.
     */
    private static void loginOfficial(Activity activity, ApiRequest request, Transformer<LmdAccountUser, ProviderUser> user,
                                      OnFinish<ProviderUser> onFinish) {
        // Method 0, because these calls create the login and no token exists yet. A non-zero code
        // passes through with a null user. A success with no answer also gives null.
        doExecute(request, 0, activity, LmdAccountUser::new, (code, msg, account) ->
                CallbackUtils.finish(code, msg, code == 0 && account != null ? user.onTransform(account) : null, onFinish));
    }

    //region visitor
    public static void loginAsVisitor(Activity activity, OnFinish<ProviderUser> onFinish) {
        // The device id is the only credential this call sends.
        ApiRequest request = request("/auth/loginAsVisitor")
                .addParam("device_id", LMDSDK.GetDeviceID())
                .build();
        loginOfficial(activity, request, TouristUser::new, onFinish);
    }
    //endregion

    //region phone
    public static void loginByPhonePassword(Activity activity, CharSequence nation, CharSequence phone, CharSequence password,
                                            OnFinish<ProviderUser> onFinish) {
        ApiRequest request = request("/auth/phoneLogin")
                .addParam("nation", text(nation))
                .addParam("phone", text(phone))
                .addParam("password", text(password))
                .build();
        // Hands the nation as entered to PhoneUser.create together with the account.
        loginOfficial(activity, request, account -> PhoneUser.create(account, nation), onFinish);
    }

    public static void loginByPhoneVerifyCode(Activity activity, CharSequence nation, CharSequence phone, CharSequence verifyCode,
                                              OnFinish<ProviderUser> onFinish) {
        ApiRequest request = request("/auth/phoneCodeLogin")
                .addParam("nation", text(nation))
                .addParam("phone", text(phone))
                .addParam("verify_code", text(verifyCode))
                .build();
        loginOfficial(activity, request, account -> PhoneUser.create(account, nation), onFinish);
    }

    public static void registerPhoneAccount(Activity activity, CharSequence nation, CharSequence phone, CharSequence password,
                                            CharSequence verifyCode, OnFinish<ProviderUser> onFinish) {
        ApiRequest request = request("/auth/phoneRegister")
                .addParam("nation", text(nation))
                .addParam("phone", text(phone))
                .addParam("password", text(password))
                .addParam("verify_code", text(verifyCode))
                .build();
        loginOfficial(activity, request, account -> PhoneUser.create(account, nation), onFinish);
    }

    public static void resetPhoneAccountPassword(Activity activity, CharSequence nation, CharSequence phone, CharSequence verifyCode,
                                                 CharSequence newPassword, OnFinish<ProviderUser> onFinish) {
        // The new password goes in the same password field that registration uses.
        ApiRequest request = request("/auth/phoneResetPassword")
                .addParam("nation", text(nation))
                .addParam("phone", text(phone))
                .addParam("verify_code", text(verifyCode))
                .addParam("password", text(newPassword))
                .build();
        loginOfficial(activity, request, account -> PhoneUser.create(account, nation), onFinish);
    }

    public static void requestPhoneVerifyCode(Activity activity, CharSequence nation, CharSequence phone, Captcha captcha,
                                              OnFinish<LmdServerData> onFinish) {
        // The captcha fields are added before build, so they travel in this request.
        ApiRequest request = addCaptcha(request("/auth/phoneVerifyCode")
                .addParam("nation", text(nation))
                .addParam("phone", text(phone)), captcha)
                .build();
        doExecute(request, 0, activity, LmdServerData::new, onFinish);
    }
    //endregion

    //region email
    /**
     * Logs in by password, or by verify code when the password is empty.
     */
    public static void loginByEmail(Activity activity, CharSequence email, CharSequence password, CharSequence verifyCode,
                                    OnFinish<ProviderUser> onFinish) {
        // All three fields are sent. text() keeps an unset one null.
        ApiRequest request = request("/auth/emailLogin")
                .addParam("email", text(email))
                .addParam("password", text(password))
                .addParam("verify_code", text(verifyCode))
                .build();
        loginOfficial(activity, request, account -> EmailUser.create(account, email), onFinish);
    }

    public static void registerEmailAccount(Activity activity, CharSequence email, CharSequence password, CharSequence verifyCode,
                                            OnFinish<ProviderUser> onFinish) {
        ApiRequest request = request("/auth/emailRegister")
                .addParam("email", text(email))
                .addParam("password", text(password))
                .addParam("verify_code", text(verifyCode))
                .build();
        loginOfficial(activity, request, account -> EmailUser.create(account, email), onFinish);
    }

    public static void resetEmailAccountPassword(Activity activity, CharSequence email, CharSequence verifyCode, CharSequence newPassword,
                                                 OnFinish<ProviderUser> onFinish) {
        ApiRequest request = request("/auth/emailResetPassword")
                .addParam("email", text(email))
                .addParam("verify_code", text(verifyCode))
                .addParam("password", text(newPassword))
                .build();
        loginOfficial(activity, request, account -> EmailUser.create(account, email), onFinish);
    }

    public static void requestEmailVerifyCode(Activity activity, CharSequence email, EmailVerifyCodeAction action, Captcha captcha,
                                              OnFinish<LmdServerData> onFinish) {
        ApiRequest request = addCaptcha(request("/auth/emailVerifyCode")
                .addParam("email", text(email))
                .addParam("action", action != null ? action.getValue() : null), captcha)
                .build();
        doExecute(request, 0, activity, LmdServerData::new, onFinish);
    }
    //endregion

    //region third-party providers
    /**
     * Exchanges a third-party provider's credentials for the LMD account they log in to.
     */
    public static void loginByProviderUser(Activity activity, ProviderUser user, OnFinish<LmdAccountUser> onFinish) {
        // Fails at once with 3999, before any request is made and without a toast.
        if (user == null) {
            CallbackUtils.finish(3999, "None provider user.", null, onFinish);
            return;
        }
        ApiRequest request = request("/auth/providerLogin")
                .addParam("provider", user.getProvider())
                .addParam("data", body(user.createLoginLmdServerBody(false)))
                .build();
        // Reports the LMD account itself, not a ProviderUser. The caller decides what to do with
        // it.
        doExecute(request, 0, activity, LmdAccountUser::new, onFinish);
    }
    //endregion

    //region bind
    public static void bind2ProviderUser(Activity activity, ProviderUser user, OnFinish<LmdServerData> onFinish) {
        if (user == null) {
            CallbackUtils.finish(3999, "None provider user to bind.", null, onFinish);
            return;
        }
        ApiRequest request = request("/user/bindProvider")
                .addParam("provider", user.getProvider())
                .addParam("data", body(user.createLoginLmdServerBody(true)))
                .build();
        // Method 1, because the bind attaches to the logged-in account and needs its token.
        doExecute(request, 1, activity, LmdServerData::new, onFinish);
    }

    public static void bind2PhoneUser(Activity activity, PhoneBindUser user, OnFinish<LmdServerData> onFinish) {
        // user must not be null, because its fields are read without a check.
        ApiRequest request = request("/user/bindPhone")
                .addParam("nation", text(user.nation))
                .addParam("phone", text(user.phone))
                .addParam("verify_code", text(user.verifyCode))
                .build();
        doExecute(request, 1, activity, LmdServerData::new, onFinish);
    }

    public static void bind2EmailUser(Activity activity, EmailBindUser user, OnFinish<LmdServerData> onFinish) {
        ApiRequest request = request("/user/bindEmail")
                .addParam("email", text(user.email))
                .addParam("verify_code", text(user.verifyCode))
                .build();
        doExecute(request, 1, activity, LmdServerData::new, onFinish);
    }

    /**
     * The bind state of each given provider for the logged-in account.
     */
    public static void loadBindProviderList(Activity activity, List<String> providers, OnFinish<BindProvidersData> onFinish) {
        ApiRequest request = request("/user/bindList")
                .addParam("providers", providers != null ? new JSONArray(providers) : null)
                .build();
        doExecute(request, 1, activity, BindProvidersData::new, onFinish);
    }
    //endregion

    //region migration
    /**
     * The roles the account already has, which a migration would leave behind. A null user means
     * the logged-in account.
     */
    public static void migrationPrepare(Activity activity, LmdAccountUser user, OnFinish<MigrationAccountData> onFinish) {
        ApiRequest request = request("/user/migrationPrepare")
                .addParam("user_id", user != null ? user.getUserId() : null)
                .addParam("token", user != null ? user.getToken() : null)
                .build();
        doExecute(request, 1, activity, MigrationAccountData::new, onFinish);
    }

    public static void migrationAccount(Activity activity, CharSequence migrationCode, LmdAccountUser user,
                                        OnFinish<MigrationAccountData> onFinish) {
        ApiRequest request = request("/user/migrationAccount")
                .addParam("migration_code", text(migrationCode))
                .addParam("user_id", user != null ? user.getUserId() : null)
                .addParam("token", user != null ? user.getToken() : null)
                .build();
        doExecute(request, 1, activity, MigrationAccountData::new, onFinish);
    }
    //endregion

    //region trade
    /**
     * Creates the provider's order for an LMD order; the answer is the order with the provider's
     * fields added (product id, channel response, third pay method).
     */
    public static void createProviderOrder(Activity activity, String provider, Order order, OnFinish<Order> onFinish) {
        if (order == null) {
            // Fails at once with 4999, before any request is made and without a toast.
            CallbackUtils.finish(4999, "None order.", null, onFinish);
            return;
        }
        ApiRequest request = request("/trade/createProviderOrder")
                .addParam("provider", provider)
                .addParam("out_trade_no", order.getOutTradeNo())
                .addParam("product_id", order.getProductId())
                .addParam("server_notify_addr", order.getServerNotifyAddress())
                .build();
        // Runs only on success. A refused call gives onFinish null data.
        doExecute(request, 1, activity, answer -> {
            // The answer is applied to a new Order built from the given one, not to the given
            // order.
            Order providerOrder = new Order(order);
            providerOrder.apply(answer);
            return providerOrder;
        }, onFinish);
    }
    //endregion
}
