/*
 * Gives C# code static entry points into the Java SDK. Most methods log the call, turn an incoming
 * JSON string into a data object with Gson, wrap any C# proxy callback in a Java callback adapter,
 * and pass both to the matching LMDSDK method. Query methods return LMDSDK's value directly or as
 * JSON. Three reflection methods instead build an argument array and invoke a named class and
 * method through EntityUtils. Gson parse errors are not caught here, so malformed JSON throws back
 * to the caller.
 */
package com.bralazo.sdk;

import android.util.Log;

import com.google.gson.Gson;
import com.bralazo.common.callback.ICSharpProxyCallback;
import com.bralazo.common.callback.ICSharpProxyCallbackString;
import com.bralazo.common.callback.ICSharpProxyLoginCallbackString;
import com.bralazo.common.callback.LoginCallback;
import com.bralazo.common.callback.PaymentProxyCallbackToJavaCallback;
import com.bralazo.common.callback.ProxyCallbackToJavaCallback;
import com.bralazo.common.callback.ProxyCallbackToJavaCallbackString;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.AppInfoData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.CreateRoleInfoData;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.PermissionData;
import com.bralazo.common.data.RoleInfoData;
import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.common.funcInterface.garrimex.GarriMexData;
import com.bralazo.common.funcInterface.track.TrackEventData;
import com.bralazo.config.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * C# Invoke java
 */
public class CSharpPlatformBridge {

    public static void Init(boolean isCN, ICSharpProxyCallback callback) {
        Log.d("CSharpPlatformBridge", "Init");

        // The adapter is tagged with "Init" through setMessage before LMDSDK.Init receives it.
        ProxyCallbackToJavaCallback javaCallback = new ProxyCallbackToJavaCallback(callback);
        javaCallback.setMessage("Init");

        LMDSDK.Init(isCN,javaCallback);
    }

    public static void Login(ICSharpProxyLoginCallbackString callbackString) {

        Log.d("CSharpPlatformBridge", "Login");

        // Besides Finish and Error, this adapter forwards SwitchUser and UserLogout events from
        // LMDSDK to the same C# callback object.
        LoginCallback loginCallback = new LoginCallback() {
            @Override
            public void Finish(AccountCallbackData data) {
                // Account data crosses to C# as a Gson JSON string, not as an object.
                String msg = new Gson().toJson(data);
                Log.d("CSharpPlatformBridge", "Login finish."+(msg!=null?msg.length():-1)+" "+(callbackString != null));
                callbackString.Finish(msg);
            }

            @Override
            public void Error(int error_code,String error_msg) {
                Log.d("CSharpPlatformBridge", "Login error. callbackString="+(callbackString != null)+"errorCode="+error_code+"error_msg="+error_msg);
                // Only the code reaches C#; error_msg goes to the log and nowhere else.
                callbackString.Error(error_code);
            }

            @Override
            public void SwitchUser(AccountCallbackData data) {
                String json = new Gson().toJson(data);
                Log.d("CSharpPlatformBridge", "SwitchUser. callbackString="+(callbackString != null)+" json="+(json!=null?json.length():-1));
                // The switched account is serialized to JSON the same way as a login result.
                callbackString.OnSwitchUser(json);
            }

            @Override
            public void UserLogout() {
                Log.d("CSharpPlatformBridge", "UserLogout."+(callbackString != null));
                callbackString.OnUserLogout();
            }

        };

        LMDSDK.Login(loginCallback);
    }

    public static void Logout(ICSharpProxyCallbackString callback) {
        Log.d("CSharpPlatformBridge", "Logout");
        ProxyCallbackToJavaCallbackString javaCallback = new ProxyCallbackToJavaCallbackString(callback);

        LMDSDK.Logout(javaCallback);
    }

    public static void Pay(String json, ICSharpProxyCallback callback) {

        Log.d("CSharpPlatformBridge", "Pay :" + json);

        // Gson returns null for empty input, so an empty json string reaches LMDSDK.Pay as null
        // data.
        PayData data = new Gson().fromJson(json, PayData.class);

        // Payments use their own adapter type, while Share and Init use
        // ProxyCallbackToJavaCallback.
        PaymentProxyCallbackToJavaCallback javaCallback = new PaymentProxyCallbackToJavaCallback(callback);
        LMDSDK.Pay(data, javaCallback);
    }

    public static void Share(String json, ICSharpProxyCallback callback) {

        Log.d("CSharpPlatformBridge", "Share :" + json);

        ShareData data = new Gson().fromJson(json, ShareData.class);

        ProxyCallbackToJavaCallback javaCallback = new ProxyCallbackToJavaCallback(callback);
        LMDSDK.Share(data, javaCallback);
    }

    public static void Privacy(ICSharpProxyCallbackString callback) {
        Log.d("CSharpPlatformBridge", "Privacy");
        ProxyCallbackToJavaCallbackString javaCallback = new ProxyCallbackToJavaCallbackString(callback);
        LMDSDK.Privacy(javaCallback);
    }

    public static void TrackEvent(String json) {
        Log.d("CSharpPlatformBridge", "TrackEvent :" + json);
        TrackEventData data = new Gson().fromJson(json, TrackEventData.class);
        LMDSDK.TrackEvent(data);
    }

    public static void TrackSetGamerId(String json) {
        Log.d("CSharpPlatformBridge", "TrackSetGamerId :" + json);
    }

    public static void TrackRegister(String json) {
        // The JSON string is passed on as is, without parsing.
        LMDSDK.TrackRegister(json);
    }

    public static void QuitGame(ICSharpProxyCallbackString callback) {
        Log.d("CSharpPlatformBridge", "QuitGame");
        LMDSDK.QuitGame(new ProxyCallbackToJavaCallbackString<>(callback));

    }

    public static int PrivacyAgreementStatus() {
        Log.d("CSharpPlatformBridge", "PrivacyAgreementStatus");
        // Reads the static field directly, without going through LMDSDK.
        return PrivacyAgreementManager.state;
    }

    public static void QueryUncompleteOrder() {
        Log.d("CSharpPlatformBridge", "QueryUncompleteOrder");
        LMDSDK.QueryUncompleteOrder();
    }

    public static void OpenGarriMex(String json) {
        Log.d("CSharpPlatformBridge", "OpenGarriMex: " + json);
        GarriMexData data = new Gson().fromJson(json, GarriMexData.class);
        LMDSDK.OpenGarriMex(data);
    }

    public static void RequestPermissions(String json, ICSharpProxyCallbackString callback) {
        Log.d("CSharpPlatformBridge", "RequestPermissions: " + json);
        PermissionData data = new Gson().fromJson(json, PermissionData.class);
        LMDSDK.RequestPermissions(data, new ProxyCallbackToJavaCallbackString<>(callback));
    }

    public static String GetChannelId() {
        Log.d("CSharpPlatformBridge", "GetChannelId");
        return LMDSDK.GetChannelId();
    }

    public static boolean ApiAvailable(String serviceName){

        Log.d("CSharpPlatformBridge", "ApiAvailable :" + serviceName);

        return LMDSDK.ApiAvailable(serviceName);
    }

    public static void SetServerInfo(String json) {
        Log.d("CSharpPlatformBridge", "SetServerInfo :" + json);

        // The app ID and base URL are written to Config before LMDSDK receives the data.
        // AppInfo.BeforeInit reads Config.PlatformAppID to build its request, so this call must
        // come before that request.
        AppInfoData data = new Gson().fromJson(json,AppInfoData.class);

        // 设置平台信息用于获取App信息
        Config.PlatformAppID = data.appId;
        Config.PlatformBaseUrl = data.serverUrl;

        Log.d("GameInvoke","SetServerInfo: "+data.appId+" "+data.serverUrl);

        LMDSDK.SetServerInfo(data);
    }

    public static void UserManagement() {
        Log.d("CSharpPlatformBridge", "UserManagement");
        LMDSDK.UserManagement();
    }

    public static void SwitchUser() {
        Log.d("CSharpPlatformBridge", "SwitchUser");
        LMDSDK.SwitchUser();
    }

    public static void RemoveMaskView() {
        Log.d("CSharpPlatformBridge", "RemoveMaskView");
        LMDSDK.RemoveMaskView();
    }

    public static void RefreshToken(ICSharpProxyCallbackString callback) {
        Log.d("CSharpPlatformBridge", "RefreshToken");
        LMDSDK.RefreshToken(new ProxyCallbackToJavaCallbackString<>(callback));
    }

    public static String GetDeviceID() {

        Log.d("CSharpPlatformBridge", "GetDeviceID");

        return LMDSDK.GetDeviceID();
    }

    public static void ReportRoleInfo(String json) {
        Log.d("CSharpPlatformBridge", "ReportRoleInfo :" + json);
        RoleInfoData data = new Gson().fromJson(json,RoleInfoData.class);
        LMDSDK.ReportRoleInfo(data);
    }

    public static void ReportCreateRoleInfo(String json) {
        Log.d("CSharpPlatformBridge", "ReportCreateRoleInfo :" + json);
        CreateRoleInfoData data = new Gson().fromJson(json,CreateRoleInfoData.class);
        LMDSDK.ReportCreateRoleInfo(data);
    }

    public static void SetFloatWindow(String json) {
        Log.d("CSharpPlatformBridge", "SetFloatWindow :" + json);

        BooleanData data = new Gson().fromJson(json,BooleanData.class);
        LMDSDK.SetFloatWindow(data);
    }

    public static String GetShareItems() {
        ArrayList<ShareItemData> items = LMDSDK.GetShareItems();
        // Gson turns a null list into the text "null" and an empty list into "[]".
        return new Gson().toJson(items);
    }

    public static String GetPackageVariantType() {
        Log.d("CSharpPlatformBridge","GetPackageVariantType");
        return LMDSDK.GetPackageVariantType();
    }

    public static void StoreReview() {
        Log.d("CSharpPlatformBridge","StoreReview");
        LMDSDK.StoreReview();
    }

    /**
     * Builds the arguments in a fixed order: the current activity, then the parsed parameter only
     * when both jsonData and paramClassName are non-null, then the wrapped callback when one is
     * given. The target method's parameter list must match that order; for example, no JSON plus a
     * callback calls methodName(Activity, ProxyCallbackToJavaCallback). Any return value is
     * discarded.
     */
    public static void LMDReflectionCall_Param_Callback(String javaClassName, String methodName,String paramClassName ,String jsonData ,ICSharpProxyCallback callback, boolean is_static) {
        Log.d("CSharpPlatformBridge", "LMDReflectionCall_Param_Callback className: " + javaClassName + " methodName " + methodName + " paramType " + paramClassName + " jsonData " + jsonData);
        List<Object> paramList = new ArrayList<>();
        paramList.add(LMDSDK.GetActivity());

        if((jsonData != null) && (paramClassName != null)){
            Object param = EntityUtils.ToJsonObject(paramClassName,jsonData);
            // A failed conversion ends the call silently: nothing is invoked and the callback is
            // never called.
            if(param == null){
                return;
            }
            paramList.add(param);
        }

        if(callback != null){
            ProxyCallbackToJavaCallback javaCallback = new ProxyCallbackToJavaCallback(callback);
            paramList.add(javaCallback);
        }

        EntityUtils.RelectionInvokeAll(javaClassName,methodName, is_static,paramList.toArray());
    }

    /**
     * Uses the same argument layout as LMDReflectionCall_Param_Callback, but the last argument,
     * when present, is a ProxyCallbackToJavaCallbackString, so the target method must declare that
     * type.
     */
    public static void LMDReflectionCall_Param_StringCallback(String javaClassName, String methodName, String paramClassName, String jsonData, ICSharpProxyCallbackString callbackString, boolean is_static) {
        Log.d("CSharpPlatformBridge", "LMDReflectionCall_Param_Callback className: " + javaClassName + " methodName " + methodName + " paramType " + paramClassName + " jsonData " + jsonData);
        List<Object> paramList = new ArrayList<>();
        paramList.add(LMDSDK.GetActivity());

        if((jsonData != null) && (paramClassName != null)){
            Object param = EntityUtils.ToJsonObject(paramClassName,jsonData);
            if(param == null){
                return;
            }
            paramList.add(param);
        }

        if(callbackString != null){
            ProxyCallbackToJavaCallbackString javaCallback = new ProxyCallbackToJavaCallbackString(callbackString);
            paramList.add(javaCallback);
        }
        EntityUtils.RelectionInvokeAll(javaClassName,methodName, is_static,paramList.toArray());
    }

    /**
     * Builds the same argument list as LMDReflectionCall_Param_Callback but returns the invoked
     * method's result as Gson JSON; a returned Integer 5, for example, becomes "5". It returns
     * null both when the parameter cannot be converted and when the method returns null, so
     * callers cannot tell these two cases apart.
     */
    public static String LMDReflectionCall_Param(String javaClassName, String methodName,String paramClassName ,String jsonData ,ICSharpProxyCallback callback, boolean is_static) {
        Log.d("CSharpPlatformBridge","LMDReflectionCall_Param_Callback className: "+javaClassName+" methodName "+methodName+" paramType "+paramClassName+" jsonData "+jsonData);
        List<Object> paramList = new ArrayList<>();
        paramList.add(LMDSDK.GetActivity());

        if((jsonData != null) && (paramClassName != null)){
            Object param = EntityUtils.ToJsonObject(paramClassName,jsonData);
            if(param == null){
                return null;
            }
            paramList.add(param);
        }

        if(callback != null){
            ProxyCallbackToJavaCallback javaCallback = new ProxyCallbackToJavaCallback(callback);
            paramList.add(javaCallback);
        }

        // The value returned from EntityUtils is the only direct output; a callback passed
        // alongside may still report separately through the C# proxy.
        Object result = EntityUtils.RelectionInvokeAll(javaClassName,methodName, is_static,paramList.toArray());

        if(result != null){
            return new Gson().toJson(result);
        }

        return null;
    }
}
