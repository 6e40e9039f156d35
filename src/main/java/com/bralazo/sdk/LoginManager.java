/*
 * Runs login in two steps: a channel login through the registered ILoginProvider, then a server
 * sign-in through LoginApi using the channel's credentials. After the server accepts, an optional
 * ICustomRealNameProvider decides whether the user must pass a real-name check or gets play-time
 * limits before the caller's LoginCallback receives Finish or Error. The user data and the logined
 * flag are public fields that other code shares, and Reset clears only the flag. Server failures
 * go through RequestLoginError, which reports on the UI thread and calls LMDSDK.Logout.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bralazo.common.api.impl.LoginApi;
import com.bralazo.common.api.impl.TokenApi;
import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.ILoginCallback;
import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.ICustomRealNameProvider;
import com.bralazo.common.funcInterface.ILoginProvider;
import com.bralazo.common.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginManager {
    private static LoginManager instance = null;
    // 登录数据
    public UserData currLoginedUser;
    // 登录状态
    public boolean logined = false;

    /**
     * Lazy creation: the first call builds the manager, and every later call returns that same
     * object.
     */
    public static LoginManager getInstance(){
        if(instance == null){
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Same result as getLoginUser: both return the currLoginedUser field.
     */
    public UserData getLoginedUser() {
        return getLoginUser();
    }

    /**
     * Returns an empty string rather than null when no user data is held.
     */
    public String GetUID() {
        if (currLoginedUser != null) {
            return currLoginedUser.getUid();
        }
        return "";
    }

    /**
     * Returns a two-element array with the token at index 0 and the expiry time at index 1, using
     * fixed placeholder strings when a key is absent. For example, {"token":"abc"} gives ["abc",
     * "noTokenExpTime"]. On malformed JSON the exception is only printed and both elements stay
     * null, so callers must handle null as well as the placeholders.
     */
    public String[] decodeTokenJson(String tokenJson) {
        String[] tokenString = new String[2];
        try {
            JSONObject tokenData = new JSONObject(tokenJson);
            tokenString[0] = tokenData.optString("token", "noToken");
            tokenString[1] = tokenData.optString("expired_time", "noTokenExpTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return tokenString;
    }

    /**
     * Fails with code 0 when no user data is held and with -1 when no ILoginProvider is
     * registered. The provider is only tested for presence, not called. Only after both checks
     * does TokenApi do the refresh, reporting to the same callback.
     */
    public void RefreshToken(final Activity activity, IJavaCallbackParm<RefreshTokenData> callback) {
        if (currLoginedUser == null) {
            Log.d("LMDSDK", "\u672a\u767b\u5f55");
            callback.Error(0, "\u672a\u767b\u5f55");
            return;
        }
        ILoginProvider loginProvider = LMDSDK.GetEntity(ILoginProvider.class);
        if (loginProvider == null) {
            callback.Error(-1, null);
            return;
        }
        TokenApi.RefreshToken(activity, callback);
    }

    /**
     * Without a registered ILoginProvider this fails at once with -1 and a null message. Otherwise
     * the provider's callback below may fire Finish, Error, SwitchUser or UserLogout, and each one
     * is forwarded to the caller in its own way.
     */
    public void Login(final Activity activity, final LoginCallback callback) {
        final ILoginProvider loginProvider = LMDSDK.GetEntity(ILoginProvider.class);
        if (loginProvider == null) {
            // 没有实现接口，直接返回登录失败
            callback.Error(-1, null);
            return;
        }
        // 处理渠道登录
        loginProvider.Login(activity, new ILoginCallback() {
            // Channel login succeeded: its channel id and credentials are passed on to the server
            // sign-in.
            @Override
            public void Finish(ChannelAuthenticationData channelAuthenticationData) {
                // 账号登录
                LoginApi.signInWithChannel(activity, channelAuthenticationData.channel, channelAuthenticationData.channelAuthentication, new IJavaCallbackParm<AccountCallbackData>() {
                    @Override
                    public void Finish(AccountCallbackData data) {
                        // With no real-name provider registered, server success is reported at
                        // once, with no real-name or play-time checks.
                        ICustomRealNameProvider realNameProvider = LMDSDK.GetEntity(ICustomRealNameProvider.class);
                        if (realNameProvider == null) {
                            Log.d("LMDSDK", "\u670d\u52a1\u5668\u767b\u5f55\u6210\u529f");
                            callback.Finish(data);
                            return;
                        }
                        // Requires currLoginedUser to be set by the time the sign-in reports
                        // success. A user without real-name status must pass the provider's check:
                        // success reports login Finish, while failure reports only the error code
                        // (no message) and then logs out.
                        if (!currLoginedUser.getIsRealName()) {
                            realNameProvider.RealName(activity, currLoginedUser.getUid(), new IJavaCallback() {
                                @Override
                                public void Finish() {
                                    Log.d("LMDSDK", "\u81ea\u5b9a\u4e49\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f-\u767b\u5f55\u6210\u529f");
                                    callback.Finish(data);
                                }

                                @Override
                                public void Error(int errorCode, String error_msg) {
                                    Log.d("LMDSDK", "\u81ea\u5b9a\u4e49\u5b9e\u540d\u8ba4\u8bc1\u6210\u529f-\u767b\u5f55\u5931\u8d25");
                                    callback.Error(errorCode, null);
                                    LMDSDK.Logout();
                                }
                            });
                            return;
                        }
                        // Play time picks the case. A negative value finishes like a plain success
                        // with no notice. A positive value finishes first and then starts the
                        // restriction notice with the server time. Zero starts the notice, fails
                        // with 3016 and logs out. For example, play time 30 calls Finish and then
                        // PlayTimeRestrictions(activity, 30, serverTime).
                        if (currLoginedUser.getPlayTime() < 0) {
                            Log.d("LMDSDK", "\u670d\u52a1\u5668\u767b\u5f55\u6210\u529f");
                            callback.Finish(data);
                            return;
                        }
                        if (currLoginedUser.getPlayTime() > 0) {
                            Log.d("LMDSDK", "\u672a\u6210\u5e74\u4eba\u767b\u5f55\u6210\u529f");
                            callback.Finish(data);
                            // 未成年提示
                            realNameProvider.PlayTimeRestrictions(activity, currLoginedUser.getPlayTime(), currLoginedUser.getServerTime());
                        }
                        else if (currLoginedUser.getPlayTime() == 0) {
                            Log.d("LMDSDK", "\u672a\u6210\u5e74\u4eba\u4e0d\u53ef\u4ee5\u6e38\u73a9\u65f6\u95f4\u6bb5");
                            // 未成年限制游玩
                            realNameProvider.PlayTimeRestrictions(activity, currLoginedUser.getPlayTime(), currLoginedUser.getServerTime());
                            // Zero play time: the notice is started before the error is sent, and
                            // LMDSDK.Logout runs last.
                            callback.Error(3016, "\u672a\u6210\u5e74\u4eba\u4e0d\u53ef\u4ee5\u6e38\u73a9\u65f6\u95f4\u6bb5");
                            LMDSDK.Logout();
                        }
                    }
                    @Override
                    public void Error(int errorCode, String error_msg) {
                        // Any server sign-in failure, whatever its code, is handled by
                        // RequestLoginError.
                        RequestLoginError(activity, errorCode, error_msg, loginProvider, callback);
                    }
                });
            }

            // Channel login errors are forwarded with their code and message unchanged, and no
            // Logout is called here.
            @Override
            public void Error(int errorCode, String error_msg) {
                Log.d("LMDSDK", "sdk\u767b\u5f55\u5931\u8d25");
                callback.Error(errorCode, error_msg);
            }

            @Override
            public void SwitchUser(AccountCallbackData data) {
                callback.SwitchUser(data);
            }

            // Channel-side user switch: signs in again on the server with the new credentials. On
            // success it reports the switched account to the caller and then tells the channel SDK
            // true. On failure it passes on the error code with a null message.
            @Override
            public void SwitchUser(final Activity activity, final ChannelAuthenticationData channelAuthenticationData, final IJavaCallbackParm<BooleanData> sdkcallback) {
                LoginApi.signInWithChannel(activity, channelAuthenticationData.channel, channelAuthenticationData.channelAuthentication, new IJavaCallbackParm<AccountCallbackData>() {
                    @Override
                    public void Finish(AccountCallbackData data) {
                        SwitchUser(data);
                        BooleanData result = new BooleanData();
                        result.value = true;
                        sdkcallback.Finish(result);
                    }
                    @Override
                    public void Error(int errorCode, String error_msg) {
                        sdkcallback.Error(errorCode, null);
                    }
                });
            }

            @Override
            public void UserLogout() {
                Log.d("LMDSDK", "UserLogout.login=" + logined);
                // Acts only while logined is true. Reset clears the flag before the caller hears
                // of the logout, so a repeated channel logout is reported only once.
                if (logined) {
                    Reset();
                    callback.UserLogout();
                }
            }
        });
    }

    // 服务器登录失败
    private void RequestLoginError(final Activity activity, final int errorCode, final String error_msg, final ILoginProvider loginProvider, final LoginCallback callback) {
        Log.d("LMDSDK", "\u670d\u52a1\u5668\u767b\u5f55\u5931\u8d25");

        // Marshalled to the UI thread because one branch builds and shows an AlertDialog.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For the register-closed code, the server message is shown in a dialog, and
                // Logout runs before the error, only from the OK button. Any other code reports
                // the error first and then logs out at once.
                if (errorCode == ErrorCode.clogin_register_close) {
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.lmd_sdk_msg_title)
                            .setMessage(error_msg)
                            .setPositiveButton(R.string.lmd_sdk_msg_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // 重置数据
                                    LMDSDK.Logout();
                                    callback.Error(errorCode, error_msg);
                                }
                            })
                            .show();
                } else {
                    callback.Error(errorCode, error_msg);
                    LMDSDK.Logout();
                }
            }
        });
    }

    /**
     * Clears only the flag; currLoginedUser is kept.
     */
    public void Reset() {
        logined = false;
    }

    public void onHandlePostException(int error_code, String error_msg) {
    }

    public UserData getLoginUser() {
        return currLoginedUser;
    }
}
