/*
 * Signs a player in through a distribution channel and feeds the result into the SDK's login
 * state. signInWithChannel serializes the channel parameters with Gson, adds device identifiers
 * (Android ID, OAID values from registered providers, device data) and tracking entries, and
 * queues the request. On success it builds UserData, sets it as the current user and saves it
 * through UserStore. It then reports registration for new accounts, reports the login, returns an
 * AccountCallbackData to the caller and finally notifies each ILoginUserChange provider. Errors
 * are mapped to login error codes before they reach the callback.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;
import android.provider.Settings;

import com.google.gson.Gson;
import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IEach;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.CancellationData;
import com.bralazo.common.data.DeviceData;
import com.bralazo.common.data.LegacyUserData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.IGetOAIDProvider;
import com.bralazo.common.funcInterface.event.ILoginUserChange;
import com.bralazo.common.log.Log;
import com.bralazo.common.store.UserStore;
import com.bralazo.common.utils.Utils;
import com.bralazo.config.Config;
import com.bralazo.sdk.CSharpLifeCycle;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.NetworkAPIErrorCodeMappings;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi {
    //region 登录
    public static void signInWithChannel(Activity activity, String channel, Object channel_params, IJavaCallbackParm<AccountCallbackData> callback) {
        // channel_params may be any object; it goes through Gson so it can be sent as a
        // JSONObject. If the Gson output is not a JSON object (for example null serializes to the
        // text null), the JSONException is rethrown unchecked and no request is sent.
        Gson gson = new Gson();
        String json = gson.toJson(channel_params);

        final JSONObject jsonobj;
        try {
            jsonobj = new JSONObject(json);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // oaid tries two providers in turn, while oaid2 asks one fixed provider class. Either one
        // carries the text "not find" when no registered provider matches. device is null when no
        // DeviceData is available or it can't be converted.
        new ApiRequest.Builder("/auth/signInWithChannel")
                .addParam("app_id", Config.PlatformAppID)
                /**
                 * 发行渠道
                 */
                .addParam("channel", channel)
                /**
                 *  接口约定格式数据
                 */
                .addParam("data", jsonobj)
                /**
                 * android id
                 */
                .addParam("device_id", getAndroidId(activity))
                .addParam("track_params", LMDSDK.GetJsonArrayTrackEntities())
                /**
                 * oaid
                 */
                .addParam("oaid", GetBaseOAID(activity))
                .addParam("oaid2", GetOAID(activity, "com.bralazo.flayoneoaid.OAIDAPI"))
                /**
                 * 设备数据
                 */
                .addParam("device", GetDeviceData())

                .build()
                .execute_Queue(0, activity, new IJavaCallbackParm<JSONObject>() {
                    @Override
                    public void Finish(final JSONObject data) {
                        Log.d("LMDSDK", "网络请求回调： " + data);

                        // Missing response fields fall back to empty strings, false and 0 instead
                        // of failing, so a partial response still produces a user.
                        UserData userData = new UserData();
                        userData.setUid(data.optString("user_id", ""));
                        userData.setToken(data.optString("access_token", ""));
                        userData.setRefreshToken(data.optString("refresh_token", ""));
                        userData.setIsRealName(data.optBoolean("is_real", false));
                        userData.setPlayTime(data.optLong("play_time", 0));
                        userData.setServerTime(data.optLong("server_time", 0));

                        // optJSONObject yields null when cancellation is absent or is not an
                        // object, and that value is handed to runIfNotNull together with the
                        // CancellationData constructor.
                        CancellationData cancellationData = Utils.runIfNotNull(data.optJSONObject("cancellation"), CancellationData::new);
                        userData.setCancellation(cancellationData);

                        userData.setTotal_recharge(data.optLong("total_recharge", 0));

                        // The in-memory current user is set first, and the same object is then
                        // saved through UserStore.
                        LoginManager.getInstance().currLoginedUser = userData;

                        UserStore.getInstance().saveLoginedUser(activity, LoginManager.getInstance().currLoginedUser);

                        AccountCallbackData accountCallbackData = new AccountCallbackData();

                        accountCallbackData.uid = data.optString("user_id", "");
                        // The caller receives element 0 of the decoded access token rather than
                        // the raw string. This is the same element the pay, real-name and refresh
                        // calls send as their token.
                        accountCallbackData.token = LoginManager.getInstance().decodeTokenJson(data.optString("access_token", ""))[0];

                        boolean isNew = data.optBoolean("is_new", false);

                        // Legacy account info is attached only when both legacy fields are
                        // non-empty.
                        HandleLegacyUserData(accountCallbackData, data);

                        // Registration is reported before the login report, and only when the
                        // server flags the account as new; the event id and name sent to the C#
                        // side are fixed.
                        if (isNew) {
                            // 接入方上报注册数据
                            LMDSDK.TrackRegister(userData.getUid());

                            // 通知C#侧注册完成
                            CSharpLifeCycle.LMDChannelNotify(20006, "LMD_Register_Complete");
                        }

                        //接入方上报游戏登录数据
                        LMDSDK.GameReportLogin(accountCallbackData.uid);

                        // ILoginUserChange observers run after the caller's callback returns, and
                        // they receive the same UserData object that was stored.
                        callback.Finish(accountCallbackData);

                        LMDSDK.EntitiesEachCallback(ILoginUserChange.class, provider -> {
                            provider.onLoginUserChanged(activity, userData);
                        });
                    }

                    @Override
                    public void Error(int code, String msg) {
                        Log.d("LMDSDK", "网络请求出错，code： " + code);

                        // The raw network code is turned into the SDK's login error code; msg is
                        // passed on unchanged.
                        callback.Error(NetworkAPIErrorCodeMappings.LoginErrorCode(code), msg);
                    }
                });
    }

    private static void HandleLegacyUserData(AccountCallbackData accountCallbackData, JSONObject data) {
        String legacyUserID = data.optString("legacy_user_id", "");
        String legacyUserType = data.optString("legacy_user_type", "");

        if (legacyUserID.isEmpty() || legacyUserType.isEmpty()) {
            return;
        }

        accountCallbackData.legacyUserData = new LegacyUserData();
        accountCallbackData.legacyUserData.userID = legacyUserID;
        accountCallbackData.legacyUserData.userType = legacyUserType;
    }
    //endregion

    //region oaid相关
    private static String GetBaseOAID(Activity activity) {
        // The second provider class is asked only when the first answers "not find", meaning no
        // provider with that class name is registered. An answer from a matching provider is kept
        // as it is, even when empty.
        String oaid = GetOAID(activity, "com.bralazo.analysis.SolarEngine");

        if (oaid.equalsIgnoreCase("not find")) {
            oaid = GetOAID(activity, "com.bralazo.msa.MsaOaidEngine");
        }

        return oaid;
    }

    /**
     * 获取类名为matchName的提供者的oaid，未找到时返回"not find"
     */
    private static String GetOAID(Activity activity, String matchName) {
        // A one-element array lets the anonymous callback write the result, because captured
        // locals must be effectively final. Matching uses the exact fully qualified class name,
        // and if several providers match, the last one visited wins.
        String[] result = new String[]{"not find"};
        LMDSDK.EntitiesEachCallback(IGetOAIDProvider.class, new IEach<IGetOAIDProvider>() {
            @Override
            public void Item(IGetOAIDProvider item) {
                String oaid_name = item.getClass().getTypeName();

                if (oaid_name.equals(matchName)) {
                    result[0] = item.GetOAID(activity);
                }
            }
        });

        return result[0];
    }
    //endregion

    //region 设备数据
    private static JSONObject GetDeviceData() {
        // Returns null both when no device data exists and when the Gson output can't be parsed,
        // so the device param is then null.
        DeviceData deviceData = LMDSDK.GetDeviceData();

        if (deviceData == null) {
            return null;
        }
        try {
            Gson gson = new Gson();
            String json = gson.toJson(deviceData);
            return new JSONObject(json);
        } catch (JSONException ignored) {
        }
        return null;
    }
    //endregion


    //region private方法
    private static String getAndroidId(Activity activity) {
        // ANDROID_ID can be null; that case and a null activity both give an empty string, so
        // device_id is never null.
        if (activity == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            return androidId;
        } else {
            return "";
        }
    }
    //endregion
}
