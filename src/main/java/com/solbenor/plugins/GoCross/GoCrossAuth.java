/*
 * Bridges Unity's C# calls for login, logout, token refresh, account binding and age verification
 * to the SDK's auth singletons, and reports each outcome back to Unity through
 * GoCrossHelper.SendMsgToUnity. Most public entry points start one SDK call with an anonymous
 * listener whose callbacks funnel into a private _GC_Notify method; that method logs and sends one
 * message, named by a constant below, whose fields are joined by TAG_Split ("|"). Google and Line
 * login, bind and unbind are first posted to the activity's UI thread, while the other calls run
 * on the caller's thread. Email flows, device guest login and the age-verification web view never
 * reach the SDK and answer at once with a fixed cancel or failure.
 */
package com.solbenor.plugins.GoCross;

import static com.solbenor.plugins.GoCross.GoCrossHelper.TAG_Split;

import android.app.Activity;
import android.content.Intent;

import com.fivexgames.sdk.Errors;
import com.fivexgames.sdk.GCError;
import com.fivexgames.sdk.auth.GCAgeVerification;
import com.fivexgames.sdk.auth.GCAgeVerificationListener;
import com.fivexgames.sdk.auth.GCAuth;
import com.fivexgames.sdk.auth.GCAuthGuest;
import com.fivexgames.sdk.auth.GCBindListener;
import com.fivexgames.sdk.auth.GCCheckBindListener;
import com.fivexgames.sdk.auth.GCLoginListener;
import com.fivexgames.sdk.auth.GCLogoutListener;
import com.fivexgames.sdk.auth.GCNeedAgeVerificationListener;
import com.fivexgames.sdk.auth.Token;
import com.fivexgames.sdk.auth.google.GCAuthGoogle;
import com.fivexgames.sdk.auth.line.GCAuthLine;
import com.solbenor.tool.JsonTool;

import java.util.List;

public class GoCrossAuth {
    /**
     * These strings are the method names UnitySendMessage invokes on the Unity object, so the C#
     * side must declare methods with exactly these names, including the "Vertification" spelling
     * used below.
     */
    private static final String UNITY_SEND_MSG_EVENT_NAME_LoginSuccess = "GoCross_LoginSuccessCallBack";
    private static final String UNITY_SEND_MSG_EVENT_NAME_LoginFailed = "GoCross_LoginFailedCallBack";
    
    /**
     * Logout sends both its success and its failure under this one name, and Unity tells them
     * apart only by the "1" or "0" payload.
     */
    private static final String UNITY_SEND_MSG_EVENT_NAME_LogoutSuccess = "GoCross_LogoutCallBack";
    
    private static final String UNITY_SEND_MSG_EVENT_NAME_EmailSendVerifyCodeSuccess = "GoCross_EmailSendVerificationCodeSuccessCallBack";
    private static final String UNITY_SEND_MSG_EVENT_NAME_EmailSendVerifyCodeFailed = "GoCross_EmailSendVerificationCodeFailedCallBack";
    
    private static final String UNITY_SEND_MSG_EVENT_NAME_CheckAuthBindSuccess = "GoCross_CheckAuthBindSuccessCallBack";
    private static final String UNITY_SEND_MSG_EVENT_NAME_CheckAuthBindFailed = "GoCross_CheckAuthBindFailedCallBack";
    
    private static final String UNITY_SEND_MSG_EVENT_NAME_AuthBindSuccess = "GoCross_AuthBindSuccessCallBack";
    private static final String UNITY_SEND_MSG_EVENT_NAME_AuthBindFailed = "GoCross_AuthBindFailedCallBack";
    private static final String UNITY_SEND_MSG_EVENT_NAME_AuthBindCancel = "GoCross_AuthBindCancelCallBack";
    
    private static final String UNITY_SEND_MSG_EVENT_NAME_AuthUnBindSuccess = "GoCross_AuthUnBindSuccessCallBack";
    private static final String UNITY_SEND_MSG_EVENT_NAME_AuthUnBindFailed = "GoCross_AuthUnBindFailedCallBack";
    private static final String UNITY_SEND_MSG_EVENT_NAME_AuthUnBindCancel = "GoCross_AuthUnBindCancelCallBack";
    
    private static final String UNITY_SEND_MSG_EVENT_NAME_ShowAgeVertificationWebViewResult = "GoCross_ShowAgeVerificationWebViewResultCallBack";
    private static final String UNITY_SEND_MSG_EVENT_NAME_CheckNeedAgeVertificationResult = "GoCross_CheckNeedAgeVertificationResultCallBack";
    private static final String UNITY_SEND_MSG_EVENT_NAME_UpdateAgeVertificationInfoResult = "GoCross_UpdateAgeVertificationInfoResultCallBack";
    
    
    private static final String UNITY_SEND_MSG_EVENT_NAME_REFRESH_TOKEN_RESULT = "GoCross_RefreshTokenCallBack";
    
    //登录类型
    public enum GC_LoginWay {
        /**
         * The constant's name is sent as text: it is the first field of login failure payloads and
         * the last field of success payloads, so renaming a constant changes what Unity receives.
         */
        AutoLogin,
        Guest,
        Google,
        Line,
        Apple,
        Email
    }
    
    //auth链类型
    public enum GC_AuthBindType {
        /**
         * Bind and unbind messages carry these lowercase names through toString. Only google and
         * line reach the SDK; email is answered by the email-specific methods.
         */
        guest,
        google,
        facebook,
        line,
        device,
        email
    }
    
    
    /**
     * Every activity result is handed to both the Google and the Line provider; which one acts on
     * a given request code is decided inside them.
     */
    public static void handleResultCode(int requestCode, int resultCode, Intent data) {
        //处理 googlePlay的结果
        GCAuthGoogle.INSTANCE.handleResultCode(requestCode, resultCode, data);
        //处理 line登录结果
        GCAuthLine.INSTANCE.handleResultCode(requestCode, resultCode, data);
    }
    
    /**
     * GoCrossCore.InitSDK calls this on the UI thread after GCCore.configure. It only initializes
     * GCAuth.
     */
    public static void Init(Activity activity) {
        GCAuth.INSTANCE.init();
    }
    
    
    //C#侧主动调用登录
    
    public static void AutoLogin() {
        GoCrossHelper.LogInfo("AutoLogin");
        // All three outcomes are tagged AutoLogin. Cancel goes through the GCError overload, so
        // Unity receives the LoginCancel ordinal as the code.
        GCAuth.INSTANCE.autoLogin(new GCLoginListener() {
            @Override
            public void success(Token token, String helper) {
                _GC_NotifyLoginSuccess(token, GC_LoginWay.AutoLogin);
            }
            
            @Override
            public void failed(Errors error) {
                _GC_NotifyLoginFailed(error, GC_LoginWay.AutoLogin);
            }
            
            @Override
            public void cancel() {
                _GC_NotifyLoginFailed(GCError.LoginCancel, GC_LoginWay.AutoLogin);
            }
        });
    }
    
    
    public static void GuestLogin() {
        GoCrossHelper.LogInfo("GuestLogin");
        // Uses the same listener pattern as AutoLogin, with every outcome tagged Guest.
        GCAuthGuest.INSTANCE.login(new GCLoginListener() {
            @Override
            public void success(Token token, String helper) {
                _GC_NotifyLoginSuccess(token, GC_LoginWay.Guest);
            }
            
            @Override
            public void failed(Errors error) {
                _GC_NotifyLoginFailed(error, GC_LoginWay.Guest);
            }
            
            @Override
            public void cancel() {
                _GC_NotifyLoginFailed(GCError.LoginCancel, GC_LoginWay.Guest);
            }
        });
    }
    
    
    public static void GuestLoginByDevice() {
        GoCrossHelper.LogInfo("GuestLoginByDevice");
        // Never contacts the SDK and always reports LoginCancel tagged Guest. Its payload is
        // identical to that of a cancelled GuestLogin.
        _GC_NotifyLoginFailed(GCError.LoginCancel, GC_LoginWay.Guest);
    }
    
    
    public static void GoogleLogin(final Activity activity) {
        GoCrossHelper.LogInfo("GoogleLogin");
        // The Google flow is started from the activity on its UI thread, so the activity must
        // still be alive when the runnable runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GCAuthGoogle.INSTANCE.login(activity, new GCLoginListener() {
                    @Override
                    public void success(Token token, String helper) {
                        _GC_NotifyLoginSuccess(token, GC_LoginWay.Google);
                    }
                    
                    @Override
                    public void failed(Errors error) {
                        // A GoogleApiException whose message contains "12501" is rerouted to the
                        // GCError overload, so Unity gets the LoginCancel ordinal instead of the
                        // SDK code. Any other error keeps its own code and formatted text.
                        if (error.getError() == GCError.GoogleApiException
                                && error.getMessage().contains("12501")) {
                            //人为取消的情况单独处理
                            _GC_NotifyLoginFailed(GCError.LoginCancel, GC_LoginWay.Google);
                        } else {
                            _GC_NotifyLoginFailed(error, GC_LoginWay.Google);
                        }
                    }
                    
                    @Override
                    public void cancel() {
                        _GC_NotifyLoginFailed(GCError.LoginCancel, GC_LoginWay.Google);
                    }
                });
            }
        });
    }
    
    
    public static void LineLogin(final Activity activity) {
        GoCrossHelper.LogInfo("LineLogin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Follows the same UI-thread pattern as Google login, without the special error
                // mapping.
                GCAuthLine.INSTANCE.login(activity, new GCLoginListener() {
                    @Override
                    public void success(Token token, String helper) {
                        _GC_NotifyLoginSuccess(token, GC_LoginWay.Line);
                    }
                    
                    @Override
                    public void failed(Errors error) {
                        _GC_NotifyLoginFailed(error, GC_LoginWay.Line);
                    }
                    
                    @Override
                    public void cancel() {
                        _GC_NotifyLoginFailed(GCError.LoginCancel, GC_LoginWay.Line);
                    }
                });
            }
        });
    }
    
    /**
     * Email login is not offered: both email entry points always report a cancel and ignore the
     * password and code arguments.
     */
    public static void EmailLogin(Activity activity, String email, String password) {
        GoCrossHelper.LogInfo("EmailLogin" + "    email = " + email);
        _GC_NotifyLoginFailed(GCError.LoginCancel, GC_LoginWay.Email);
    }
    
    public static void EmailSignUpLogin(Activity activity, String email, String password, String passwordConfirm, String verificationCode) {
        GoCrossHelper.LogInfo("EmailSignUpLogin" + "    email = " + email);
        _GC_NotifyLoginFailed(GCError.LoginCancel, GC_LoginWay.Email);
    }
    
    public static void EmailSendVerificationCode(String email) {
        //不提供邮箱验证码
        GoCrossHelper.LogInfo("EmailSendVerificationCode" + "    email = " + email);
        // Always takes the failed branch. The Errors built here is non-null, so the payload is the
        // email, the error code and the formatted error, joined by "|".
        _GC_NotifyEmailSendVerificationCodeResult(false, email, new Errors(GCError.Unknown, "", 0L));
    }
    
    private static void _GC_NotifyEmailSendVerificationCodeResult(boolean result, String email, Errors error) {
        // The branch is chosen by whether error is null, not by result; result only appears in the
        // log line.
        if (error == null) {
            GoCrossHelper.LogInfo(String.format("_GC_NotifyEmailSendVerificationCodeResult    email = [%s], result = %s", email, result));
            GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_EmailSendVerifyCodeSuccess, email);
        } else {
            GoCrossHelper.LogInfo(String.format("_GC_NotifyEmailSendVerificationCodeResult    email = [%s], result = %s, err = %s",
                    email, result, GoCrossHelper.GetGCErrorFormat(error)));
            String errorMSG = GoCrossHelper.GetGCErrorFormat(error);
            GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_EmailSendVerifyCodeFailed, email + TAG_Split + error.getCode() + TAG_Split + errorMSG);
        }
    }
    
    
    private static void _GC_NotifyLoginSuccess(Token token, GC_LoginWay loginWay) {
        GoCrossHelper.LogInfo(String.format("_GC_NotifyLoginSuccess" + "   loginWay = %s", loginWay));
        // The payload is the token serialized by JsonTool followed by the login way, for example
        // "{...}|Google".
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_LoginSuccess, JsonTool.toStr(token) + TAG_Split + loginWay);
    }
    
    /**
     * Used for cancels and other fixed outcomes. The code field is the GCError ordinal and the
     * last field is its name, giving for example "Line|<ordinal>|LoginCancel"; the number depends
     * on the order of GCError's constants.
     */
    private static void _GC_NotifyLoginFailed(GCError error, GC_LoginWay loginWay) {
        GoCrossHelper.LogError(String.format("_GC_NotifyLoginFailed failed. error = %s  loginWay = %s", error.toString(), loginWay));
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_LoginFailed, loginWay + TAG_Split +
                error.ordinal() + TAG_Split +
                error);
    }
    
    /**
     * Used for errors reported by the SDK. The code field is Errors.getCode() and the last field
     * is the GetGCErrorFormat text, so SDK codes and the ordinals above arrive in the same field
     * position.
     */
    private static void _GC_NotifyLoginFailed(Errors error, GC_LoginWay loginWay) {
        String errorMSG = GoCrossHelper.GetGCErrorFormat(error);
        GoCrossHelper.LogError(String.format("_GC_NotifyLoginFailed failed. error = %s  loginWay = %s", errorMSG, loginWay));
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_LoginFailed, loginWay + TAG_Split +
                error.getCode() + TAG_Split +
                errorMSG);
    }
    
    
    //登出
    public static void Logout() {
        GoCrossHelper.LogInfo("Logout");
        // Both outcomes go to the single LogoutSuccess name: "1" on success, "0" on failure after
        // logging the formatted error.
        GCAuth.INSTANCE.logout(new GCLogoutListener() {
            @Override
            public void success() {
                GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_LogoutSuccess, "1");
            }
            
            @Override
            public void failed(Errors error) {
                GoCrossHelper.LogError("GC_Logout  failed.    error : " + GoCrossHelper.GetGCErrorFormat(error));
                GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_LogoutSuccess, "0");
            }
        });
    }
    
    //刷新token
    public static void RefreshToken() {
        // The two lambdas are the success and failure callbacks. They must return a value, hence
        // return null. A null token on success is reported as a failure with no error text.
        GCAuth.INSTANCE.refreshToken(
                //success
                token -> {
                    if (token != null) {
                        _GC_NotifyRefreshTokenResult(true, token, null);
                    } else {
                        _GC_NotifyRefreshTokenResult(false, null, null);
                    }
                    return null;
                },
                //failed
                error -> {
                    _GC_NotifyRefreshTokenResult(false, null, error);
                    return null;
                });
    }
    
    private static void _GC_NotifyRefreshTokenResult(boolean result, Token token, Errors errors) {
        // token_str stays empty on every failure path. Unity therefore gets "0|" followed by an
        // empty field, while success sends "1|<access token>".
        String token_str = "";
        if (result && token != null) {
            GoCrossHelper.LogInfo("_GC_NotifyRefreshTokenResult success.");
            token_str = token.getAccessToken();
        } else {
            String errorMSG = (errors != null) ? GoCrossHelper.GetGCErrorFormat(errors) : "";
            GoCrossHelper.LogError(String.format("_GC_NotifyRefreshTokenResult failed. error = %s", errorMSG));
        }
        //返回当前token
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_REFRESH_TOKEN_RESULT, (result ? "1" : "0") + TAG_Split + token_str);
    }
    
    
    public static void CheckAuthBind() {
        GCAuth.INSTANCE.checkBind(new GCCheckBindListener() {
            @Override
            public void success(List<String> bindList) {
                _GC_NotifyCheckAuthBindSuccess(bindList);
            }
            
            @Override
            public void failed(Errors error) {
                _GC_NotifyCheckAuthBindFailed(error);
            }
        });
    }
    
    private static void _GC_NotifyCheckAuthBindSuccess(List<String> bindList) {
        GoCrossHelper.LogInfo("_GC_NotifyCheckAuthBindSuccess success.");
        // String.join turns ["guest","google"] into "guest|google". An empty list sends an empty
        // string, which is still the success event.
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_CheckAuthBindSuccess, String.join(TAG_Split, bindList));
    }
    
    private static void _GC_NotifyCheckAuthBindFailed(Errors error) {
        String errorMSG = GoCrossHelper.GetGCErrorFormat(error);
        GoCrossHelper.LogError(String.format("_GC_NotifyCheckAuthBindFailed. errorCode = %s", errorMSG));
        // Unlike the other failure events, this one sends the whole Errors object as JSON rather
        // than fields split by "|".
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_CheckAuthBindFailed, JsonTool.toStr(error));
    }
    
    
    public static void BindAuth(final Activity activity, GC_AuthBindType authBindType) {
        GoCrossHelper.LogInfo("BindAuth" + "    authBindType = " + authBindType.toString());
        // Only google and line call the SDK. The guest, facebook, device and email types fall into
        // default, which sends no message, so no callback reaches Unity for them.
        switch (authBindType) {
            case google:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GCAuthGoogle.INSTANCE.bind(activity, new GCBindListener() {
                            @Override
                            public void success(String helper) {
                                _GC_NotifyAuthBindSuccess(GC_AuthBindType.google);
                            }
                            
                            @Override
                            public void failed(String helper, Errors error) {
                                _GC_NotifyAuthBindFailed(GC_AuthBindType.google, error);
                            }
                            
                            @Override
                            public void cancel() {
                                _GC_NotifyAuthBindCancel(GC_AuthBindType.google);
                            }
                        });
                    }
                });
                break;
            case line:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GCAuthLine.INSTANCE.bind(activity, new GCBindListener() {
                            @Override
                            public void success(String helper) {
                                _GC_NotifyAuthBindSuccess(GC_AuthBindType.line);
                            }
                            
                            @Override
                            public void failed(String helper, Errors error) {
                                _GC_NotifyAuthBindFailed(GC_AuthBindType.line, error);
                            }
                            
                            @Override
                            public void cancel() {
                                _GC_NotifyAuthBindCancel(GC_AuthBindType.line);
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }
    
    
    public static void BindAuthForEmail(String email, String password, String verificationCode) {
        GoCrossHelper.LogInfo("BindAuthForEmail" + "    email = " + email);
        // Never binds and ignores the credentials; it always reports a bind cancel for "email".
        _GC_NotifyAuthBindCancel(GC_AuthBindType.email);
    }
    
    
    private static void _GC_NotifyAuthBindSuccess(GC_AuthBindType authBindType) {
        GoCrossHelper.LogInfo(String.format("_GC_NotifyAuthBindSuccess. authBindType = %s", authBindType.toString()));
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_AuthBindSuccess, authBindType.toString());
    }
    
    private static void _GC_NotifyAuthBindFailed(GC_AuthBindType authBindType, Errors error) {
        GoCrossHelper.LogError(String.format("_GC_NotifyAuthBindFailed. authBindType = %s" + "  error = %s", authBindType.toString(), GoCrossHelper.GetGCErrorFormat(error)));
        // The payload is type|JSON of the error|message|code, for example
        // "google|{...}|<message>|<code>".
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_AuthBindFailed,
                authBindType + TAG_Split +
                        JsonTool.toStr(error) + TAG_Split +
                        error.getMessage() + TAG_Split +
                        error.getCode());
    }
    
    private static void _GC_NotifyAuthBindCancel(GC_AuthBindType authBindType) {
        GoCrossHelper.LogError(String.format("_GC_NotifyAuthBindCancel. authBindType = %s", authBindType.toString()));
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_AuthBindCancel, authBindType.toString());
    }
    
    
    public static void UnBindAuth(final Activity activity, GC_AuthBindType authBindType) {
        GoCrossHelper.LogInfo("UnBindAuth" + "    authBindType = " + authBindType.toString());
        switch (authBindType) {
            case google:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // unbind takes no activity, but it is still posted to the UI thread like
                        // bind.
                        GCAuthGoogle.INSTANCE.unbind(new GCBindListener() {
                            @Override
                            public void success(String helper) {
                                _GC_NotifyAuthUnBindSuccess(GC_AuthBindType.google);
                            }
                            
                            @Override
                            public void failed(String helper, Errors error) {
                                _GC_NotifyAuthUnBindFailed(GC_AuthBindType.google, error);
                            }
                            
                            @Override
                            public void cancel() {
                                _GC_NotifyAuthUnBindCancel(GC_AuthBindType.google);
                            }
                        });
                    }
                });
                break;
            case line:
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GCAuthLine.INSTANCE.unbind(new GCBindListener() {
                            @Override
                            public void success(String helper) {
                                _GC_NotifyAuthUnBindSuccess(GC_AuthBindType.line);
                            }
                            
                            @Override
                            public void failed(String helper, Errors error) {
                                _GC_NotifyAuthUnBindFailed(GC_AuthBindType.line, error);
                            }
                            
                            @Override
                            public void cancel() {
                                _GC_NotifyAuthUnBindCancel(GC_AuthBindType.line);
                            }
                        });
                    }
                });
                break;
            default:
                break;
        }
    }
    
    public static void UnBindAuthForEmail() {
        GoCrossHelper.LogInfo("UnBindAuthForEmail" + "    ");
        // Never unbinds; it always reports an unbind cancel for "email".
        _GC_NotifyAuthUnBindCancel(GC_AuthBindType.email);
    }
    
    
    private static void _GC_NotifyAuthUnBindSuccess(GC_AuthBindType authBindType) {
        GoCrossHelper.LogInfo(String.format("_GC_NotifyAuthUnBindSuccess. authBindType = %s", authBindType.toString()));
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_AuthUnBindSuccess, authBindType.toString());
    }
    
    private static void _GC_NotifyAuthUnBindFailed(GC_AuthBindType authBindType, Errors error) {
        GoCrossHelper.LogError(String.format("_GC_NotifyAuthUnBindFailed. authBindType = %s" + "  error = %s", authBindType.toString(), GoCrossHelper.GetGCErrorFormat(error)));
        // Uses the same layout as a bind failure but without the trailing code: type|JSON|message.
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_AuthUnBindFailed,
                authBindType + TAG_Split +
                        JsonTool.toStr(error) + TAG_Split +
                        error.getMessage());
    }
    
    private static void _GC_NotifyAuthUnBindCancel(GC_AuthBindType authBindType) {
        GoCrossHelper.LogError(String.format("_GC_NotifyAuthUnBindCancel. authBindType = %s", authBindType.toString()));
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_AuthUnBindCancel, authBindType.toString());
    }

    
    /*年龄校验*/


    //弹出年龄认证的WebView， 回调结果
    public static void ShowAgeVerificationWebView(Activity activity) {
        GoCrossHelper.LogInfo("ShowAgeVerificationWebView");
        // Shows nothing and immediately reports "0".
        _GC_NotifyShowAgeVerificationWebViewResult(false);
    }
    
    private static void _GC_NotifyShowAgeVerificationWebViewResult(boolean result) {
        GoCrossHelper.LogInfo(String.format("_GC_NotifyShowAgeVerificationWebViewResult result = " + result));
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_ShowAgeVertificationWebViewResult, (result ? "1" : "0"));
    }
    
    //检测年龄认证的状态
    public static void CheckNeedAgeVerification() {
        GoCrossHelper.LogInfo("CheckNeedAgeVerification");
        // A success with need false and a failure both send "0". Only the second field, which is
        // empty for the former and holds the error text for the latter, tells them apart.
        GCAgeVerification.INSTANCE.needAgeType(new GCNeedAgeVerificationListener() {
            @Override
            public void success(boolean need) {
                _GC_NotifyCheckNeedAgeVertificationResult(need, null);
            }
            
            @Override
            public void failed(Errors errors) {
                _GC_NotifyCheckNeedAgeVertificationResult(false, errors);
            }
        });
    }
    
    private static void _GC_NotifyCheckNeedAgeVertificationResult(boolean result, Errors errors) {
        if (errors == null) {
            GoCrossHelper.LogInfo("_GC_NotifyCheckNeedAgeVertificationResult" + "  result = " + result);
        } else {
            GoCrossHelper.LogError("_GC_NotifyCheckNeedAgeVertificationResult" + "  result = " + result + ", errors = " + GoCrossHelper.GetGCErrorFormat(errors));
        }
        // The payload is "1|" when verification is needed, "0|" when it is not, and "0|<formatted
        // error>" on failure.
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_CheckNeedAgeVertificationResult,
                (result ? "1" : "0") + TAG_Split + ((errors != null) ? GoCrossHelper.GetGCErrorFormat(errors) : ""));
        
    }


    //更新年龄验证信息
    public static void UpdateAgeVerificationInfo(int ageType) {
        GoCrossHelper.LogInfo("GC_UpdateAgeVerificationInfo" + "    ageType = " + ageType);
        // ageType is passed to the SDK unchanged; no range check is made here.
        GCAgeVerification.INSTANCE.updateAgeType(ageType, new GCAgeVerificationListener() {
            @Override
            public void success() {
                _GC_NotifyUpdateAgeVertificationInfoResult(true, null);
            }
            
            @Override
            public void failed(Errors errors) {
                _GC_NotifyUpdateAgeVertificationInfoResult(false, errors);
            }
        });
    }
    
    private static void _GC_NotifyUpdateAgeVertificationInfoResult(boolean result, Errors errors) {
        if (errors == null) {
            GoCrossHelper.LogInfo("_GC_NotifyUpdateAgeVertificationInfoResult" + "  result = " + result);
        } else {
            GoCrossHelper.LogError("_GC_NotifyUpdateAgeVertificationInfoResult" + "  result = " + result + ", errors = " + GoCrossHelper.GetGCErrorFormat(errors));
        }
        // The payload is "1|" on success and "0|<formatted error>" on failure.
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME_UpdateAgeVertificationInfoResult,
                (result ? "1" : "0") + TAG_Split + ((errors != null) ? GoCrossHelper.GetGCErrorFormat(errors) : ""));
    }
}
