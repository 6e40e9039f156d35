/*
 * Wraps a JSON configuration object and exposes typed getters over it, with nested wrappers for
 * social-app switches, user-secret URLs and payment sandbox settings, plus a list of nation codes.
 * Each getter reads its key only when called, through the inherited opt methods, passing a default
 * where one is given. Nested objects are wrapped by calling the wrapper's constructor each time
 * their getter runs. The static isSocialAppSwitchEnabled helpers combine the configs stored in
 * Config with a caller-supplied transformer to read one switch. When any link in that chain is
 * absent, they return the caller's default.
 */
package com.bralazo.config;

import com.bralazo.common.callback.Transformer;
import com.bralazo.common.data.LmdJsonObject;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.Utils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every value is read from the wrapped JSON at call time, so each answer reflects the object
 * passed to the constructor.
 */
public final class AppConfigs extends LmdJsonObject {
    private static final String IS_OPEN_CART = "is_open_cart";
    private static final String IS_OPEN_SOCIAL = "is_open_social";
    private static final String IS_OPEN_TRANSFER = "is_open_transfer";
    private static final String IS_OPEN_EMAIL = "is_open_email";
    private static final String IS_OPEN_LOGIN = "is_open_login";
    private static final String NEED_REAL_NAME = "need_real_name";
    private static final String IS_OPEN_CHARGE = "is_open_charge";
    private static final String COMPANY = "company";
    private static final String APP_SHOW = "app_show";
    private static final String APP_NAME = "app_name";
    private static final String APP_ICON = "app_icon";
    private static final String USER_SECRET_URL = "user_secret_url";
    private static final String SOCIAL_APP_SWITCH = "social_app_switch";
    private static final String IS_THIRD_AUTO_LOGIN_ON = "is_third_auto_login_on";
    private static final String THIRD_AUTO_LOGIN_CHANNEL = "third_auto_login_channel";
    private static final String THIRD_AUTO_LOGIN_ID = "third_auto_login_id";
    private static final String FUNC_CAPTCHA = "func_captcha";
    private static final String CAPTCHA_TYPE = "captcha_type";
    private static final String NATION_CODES = "nation_codes";
    private static final String PAY_SANDBOX = "pay_sandbox";
    private static final String IS_OPEN = "is_open";
    private static final String APP_ID = "app_id";
    private static final String SECRET_URL = "secret_url";
    private static final String USER_URL = "user_url";
    private static final String THIRD_AUTO_APP_KEY = "third_auto_login_app_key";
    private static final String EXCHANGE_OPEN = "exchange_open";
    private static final String GOOGLE_CLIENT_ID = "google_client_id";
    private static final String LINE_CHANNEL_ID = "line_client_id";
    private static final String MY_CARD_SANDBOX = "my_card";
    /**
     * Integer flags count as on only when the stored number equals ENABLE. A missing key reads as
     * DISABLE, and any other number, such as 2 or -1, also reads as off.
     */
    private static final int ENABLE = 1;
    private static final int DISABLE = 0;

    public AppConfigs(JSONObject jsonObject) {
        super(jsonObject);
    }

    public boolean isOpenCart() {
        return super.optInt(IS_OPEN_CART, DISABLE) == ENABLE;
    }

    public boolean isOpenSocial() {
        return super.optInt(IS_OPEN_SOCIAL, DISABLE) == ENABLE;
    }

    /**
     * Unlike the integer flags around it, this key is read as a boolean with false as the default,
     * so a stored 1 here is never compared against ENABLE.
     */
    public boolean isOpenTransfer() {
        return super.optBoolean(IS_OPEN_TRANSFER, false);
    }

    public boolean isOpenEmail() {
        return super.optInt(IS_OPEN_EMAIL, DISABLE) == ENABLE;
    }

    public boolean isOpenLogin() {
        return super.optInt(IS_OPEN_LOGIN, DISABLE) == ENABLE;
    }

    public boolean isNeedRealName() {
        return super.optInt(NEED_REAL_NAME, DISABLE) == ENABLE;
    }

    public boolean isExchangeOpen() {
        return super.optInt(EXCHANGE_OPEN, DISABLE) == ENABLE;
    }

    public boolean isOpenCharge() {
        return super.optInt(IS_OPEN_CHARGE, DISABLE) == ENABLE;
    }

    /**
     * Passes null as the default, so a missing key gives null rather than an empty string; the
     * other getters that pass null behave the same way.
     */
    public String getCompany() {
        return super.optString(COMPANY, null);
    }

    /**
     * The value is read with a 0 default and returned as a Long, so callers get 0 rather than null
     * for a missing key.
     */
    public Long getAppShow() {
        return super.optLong(APP_SHOW, 0);
    }

    public String getAppName() {
        return super.optString(APP_NAME, null);
    }

    public String getAppIcon() {
        return super.optString(APP_ICON, null);
    }

    /**
     * Hands the nested user_secret_url object to the UserSecretUrl constructor via
     * Utils.runIfNotNull. isSocialAppSwitchEnabled below still checks the sibling getter's result
     * for null before using it.
     */
    public UserSecretUrl getUserSecretUrl() {
        return Utils.runIfNotNull(super.optJSONObject(USER_SECRET_URL), UserSecretUrl::new);
    }

    public SocialAppSwitch getSocialAppSwitch() {
        return Utils.runIfNotNull(super.optJSONObject(SOCIAL_APP_SWITCH), SocialAppSwitch::new);
    }

    /**
     * This getter and the optString getters below use the overloads without an explicit default,
     * so the fallback for a missing key is whatever the base class uses.
     */
    public boolean isThirdAutoLoginOn() {
        return super.optBoolean(IS_THIRD_AUTO_LOGIN_ON);
    }

    public String getThirdAutoLoginChannel() {
        return super.optString(THIRD_AUTO_LOGIN_CHANNEL);
    }

    public long getThirdAutoLoginId() {
        return super.optLong(THIRD_AUTO_LOGIN_ID, 0L);
    }

    public String getThirdAutoLoginAppKey() {
        return super.optString(THIRD_AUTO_APP_KEY);
    }

    public String getCaptchaType() {
        return super.optString(CAPTCHA_TYPE);
    }

    public String getGoogleClientId() {
        return super.optString(GOOGLE_CLIENT_ID, null);
    }

    public String getLineChannelId() {
        return super.optString(LINE_CHANNEL_ID, null);
    }

    private static final String GOOGLE_FIREBASE_APP_ID = "google_firebase_app_id";

    public String getGoogleFirebaseAppId() {
        return super.optString(GOOGLE_FIREBASE_APP_ID, null);
    }

    /**
     * Each element of the nation_codes array is turned into a NationCode by the inherited
     * optObjectList.
     */
    public List<NationCode> getNationCodes() {
        return super.optObjectList(NATION_CODES, NationCode::new);
    }

    /**
     * Uses the optJSONObject overload that takes a constructor, rather than Utils.runIfNotNull as
     * the two getters above do.
     */
    public PaySandbox getPaySandbox() {
        return super.optJSONObject(PAY_SANDBOX, PaySandbox::new);
    }

    /**
     * Looks up a store's product id in the base_currency_product array, where the first entry
     * whose platform matches store, ignoring case, decides the result. For example, with
     * [{"platform":"Google","product_id":"p1"}] and store "google", the result is "p1". A null
     * store never matches, since equalsIgnoreCase(null) is false.
     */
    public String getStoreBaseProductId(String store) {
        // Any exception while walking the array, for example getJSONObject throwing on an element
        // that is not an object, is swallowed and the method returns null.
        try {
            JSONArray baseCurrencyProducts = optJSONArray("base_currency_product");
            if (null != baseCurrencyProducts) {
                for (int i = 0; i < baseCurrencyProducts.length(); i++) {
                    JSONObject product = baseCurrencyProducts.getJSONObject(i);
                    String platform = product.optString("platform", "");
                    // The search stops at the first matching platform even if its product_id is
                    // blank, so a later entry for the same store is never consulted.
                    if (platform.equalsIgnoreCase(store)) {
                        String productId = product.optString("product_id", "");
                        // An empty or missing product_id is reported as null, exactly like finding
                        // no match.
                        if (!productId.isEmpty()) {
                            return productId;
                        } else {
                            return null;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Wraps the social_app_switch object. Every switch here is read as a boolean with false as its
     * default, so an absent key turns that feature off.
     */
    public static class SocialAppSwitch extends LmdJsonObject {
        private static final String QQ = "qq";
        private static final String TC_RAPID_PHONE = "tc_rapid_phone";
        private static final String IS_ENABLE_PAY = "is_enable_pay";
        private static final String IS_ENABLE_SHARE = "is_enable_share";
        private static final String IS_ENABLE_REVIEW = "is_enable_review";

        private static final String TAPTAP = "taptap";
        private static final String ZT = "zt";
        private static final String WECHAT = "wechat";
        private static final String LMD_PASS = "lmd_pass";
        private static final String GUEST = "guest";
        private static final String APP_STORE = "app_store";
        private static final String IS_ENABLE_GOOGLE_LOGIN = "is_enable_google_login";
        private static final String IS_ENABLE_LINE_LOGIN = "is_enable_line_login";
        private static final String IS_ENABLE_MOBILE_LOGIN = "is_enable_mobile_login";
        private static final String IS_ENABLE_FACEBOOK_LOGIN = "is_enable_facebook_login";
        private static final String IS_ENABLE_EMAIL_LOGIN = "is_enable_email_login";
        private static final String IS_ENABLE_ANALY_EVENT = "is_enable_analy_event";
        private static final String IS_ENABLE_RAPID_PHONE = "is_enable_rapid_phone";
        private static final String IS_ENABLE_AI_HELPER = "is_enable_aihelper";

        public SocialAppSwitch(JSONObject jsonObject) {
            super(jsonObject);
        }

        public boolean isQQEnable() {
            return super.optBoolean(QQ, false);
        }

        public boolean isZTEnable() {
            return super.optBoolean(ZT, false);
        }

        public boolean isGuestEnable() {
            return super.optBoolean(GUEST, false);
        }

        public boolean isTapTapEnable() {
            return super.optBoolean(TAPTAP, false);
        }

        public boolean isWechatEnable() {
            return super.optBoolean(WECHAT, false);
        }

        public boolean isLmdPassEnable() {
            return super.optBoolean(LMD_PASS, false);
        }

        public boolean isAppStoreEnable() {
            return super.optBoolean(APP_STORE, false);
        }

        public boolean isEnablePay() {
            return super.optBoolean(IS_ENABLE_PAY, false);
        }

        public boolean isTcRapidPhone() {
            return super.optBoolean(TC_RAPID_PHONE, false);
        }

        public boolean isEnableShare() {
            return super.optBoolean(IS_ENABLE_SHARE, false);
        }

        public boolean isEnableReview() {
            return super.optBoolean(IS_ENABLE_REVIEW, false);
        }

        public boolean isEnableAiHelper() {
            return super.optBoolean(IS_ENABLE_AI_HELPER, false);
        }

        // 是否开启谷歌登录
        public boolean isEnableGoogleLogin() {
            return super.optBoolean(IS_ENABLE_GOOGLE_LOGIN, false);
        }

        public boolean isEnableLineLogin(){
            return super.optBoolean(IS_ENABLE_LINE_LOGIN,false);
        }

        public boolean isEnableMobileLogin(){
            return super.optBoolean(IS_ENABLE_MOBILE_LOGIN,false);
        }

        public boolean isEnableFacebookLogin(){
            return super.optBoolean(IS_ENABLE_FACEBOOK_LOGIN,false);
        }

        public boolean isEnableEmailLogin(){
            return super.optBoolean(IS_ENABLE_EMAIL_LOGIN,false);
        }

        public boolean isEnableAnalysisEvent(){
            return super.optBoolean(IS_ENABLE_ANALY_EVENT,false);
        }

        public boolean isEnableRapidPhone(){
            return super.optBoolean(IS_ENABLE_RAPID_PHONE,false);
        }
    }

    /**
     * As a static nested class, it reuses the outer class's private key constants and the
     * ENABLE/DISABLE values.
     */
    public static class UserSecretUrl extends LmdJsonObject {

        public UserSecretUrl(JSONObject jsonObject) {
            super(jsonObject);
        }

        public String getAppId() {
            return super.optString(APP_ID, null);
        }

        public String getSecretUrl() {
            return super.optString(SECRET_URL, null);
        }

        public String getUserUrl() {
            return super.optString(USER_URL, null);
        }

        /**
         * Uses the same integer rule as the outer flags: only 1 counts as open, and booleans are
         * not accepted.
         */
        public boolean isOpen() {
            return super.optInt(IS_OPEN, DISABLE) == ENABLE;
        }
    }

    /**
     * Reads the configs most recently stored with Config.setAppConfigs. Before any set call, or
     * after null has been set, it returns def.
     */
    public static boolean isSocialAppSwitchEnabled(Transformer<SocialAppSwitch, Boolean> transformer, boolean def) {
        return isSocialAppSwitchEnabled(Config.getAppConfigs(), transformer, def);
    }

    /**
     * Applies transformer to the social_app_switch wrapper to pick one switch. It falls back to
     * def, with a warning log, when configs, transformer or the switch object is null. It also
     * falls back to def when the transformer itself returns null.
     */
    public static boolean isSocialAppSwitchEnabled(AppConfigs configs, Transformer<SocialAppSwitch, Boolean> transformer, boolean def) {
        if (configs == null) {
            Log.w("LMDSDK", "Fail return is social app switch enabled while configs invalid.");
            return def;
        }
        if (transformer == null) {
            Log.w("LMDSDK", "Fail return is social app switch enabled while transformer invalid.");
            return def;
        }
        AppConfigs.SocialAppSwitch socialAppSwitch = configs.getSocialAppSwitch();
        if (socialAppSwitch == null) {
            Log.w("LMDSDK", "Fail return is social app switch enabled while socialAppSwitch invalid.");
            return def;
        }
        // The debug log runs before the null check, so for a null result it prints enabled=null
        // alongside def.
        Boolean enabled = transformer.onTransform(socialAppSwitch);
        Log.d("LMDSDK", "Is social app switch enabled. enabled=" + enabled + " def=" + def);
        if (enabled == null) {
            return def;
        }
        return enabled;
    }

    public static class PaySandbox extends LmdJsonObject {

        public PaySandbox(JSONObject jsonObject) {
            super(jsonObject);
        }

        /**
         * The caller supplies the default, which is returned when my_card holds no usable boolean.
         */
        public boolean isMyCardPaySandboxEnabled(boolean def) {
            return super.optBoolean(MY_CARD_SANDBOX, def);
        }
    }
}
