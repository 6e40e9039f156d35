/*
 * Singleton facade for the Unity side. Most methods forward unchanged to the static helpers
 * GoCrossCore, GoCrossAuth, GoCrossWebView, GoCrossEvent and GoCrossNaver. The payment methods
 * differ: they decode strings from Unity, JSON for the role and order and bar-separated text for
 * product IDs. They hand the results to a payment backend created on first use. When decoding
 * fails, the Unity callback is sent straight through that backend's Notify helpers with a
 * JsonDecodeError, and the SDK is never called. Both the facade and the backend are created lazily
 * in static fields and reused for the rest of the process.
 */
package com.solbenor.plugins.GoCross;

import android.app.Activity;
import android.content.Intent;

import com.fivexgames.sdk.Errors;
import com.fivexgames.sdk.GCError;
import com.fivexgames.sdk.OS;
import com.fivexgames.sdk.pay.GCOrder;
import com.fivexgames.sdk.pay.GCRole;
import com.solbenor.tool.JsonTool;

import java.util.ArrayList;
import java.util.Arrays;

@SuppressWarnings("unused")
public class GoCrossTool
{
    private static GoCrossTool instance;

    /**
     * Created on the first call and the same object returned after that.
     */
    public static GoCrossTool getInstance()
    {
        if (instance == null)
        {
            instance = new GoCrossTool();
        }
        return instance;
    }

    public void handleResultCode(int requestCode, int resultCode, Intent data)
    {
        // Every activity result is offered to auth first and then to payment; both always receive
        // it, whatever the request code.
        GoCrossAuth.handleResultCode(requestCode, resultCode, data);
        getPaymentInstance().handleResultCode(requestCode, resultCode, data);
    }

    /* -----------------------------GoCrossCore----------------------------- */

    public void InitSDK(Activity activity, String appId, OS os)
    {
        GoCrossCore.InitSDK(activity, appId, os);
    }

    /* -----------------------------GoCrossAuth----------------------------- */

    public void AutoLogin()
    {
        GoCrossAuth.AutoLogin();
    }

    public void GuestLogin()
    {
        GoCrossAuth.GuestLogin();
    }

    public void GuestLoginByDevice()
    {
        GoCrossAuth.GuestLoginByDevice();
    }

    public void GoogleLogin(Activity activity)
    {
        GoCrossAuth.GoogleLogin(activity);
    }

    public void LineLogin(Activity activity)
    {
        GoCrossAuth.LineLogin(activity);
    }

    public void EmailLogin(Activity activity, String email, String password)
    {
        GoCrossAuth.EmailLogin(activity, email, password);
    }

    public void EmailSignUpLogin(Activity activity, String email, String password, String passwordConfirm, String verificationCode)
    {
        GoCrossAuth.EmailSignUpLogin(activity, email, password, passwordConfirm, verificationCode);
    }

    public void EmailSendVerificationCode(String email)
    {
        GoCrossAuth.EmailSendVerificationCode(email);
    }

    public void Logout()
    {
        GoCrossAuth.Logout();
    }

    public void RefreshToken()
    {
        GoCrossAuth.RefreshToken();
    }

    public void CheckAuthBind()
    {
        GoCrossAuth.CheckAuthBind();
    }

    public void BindAuth(Activity activity, GoCrossAuth.GC_AuthBindType bindType)
    {
        GoCrossAuth.BindAuth(activity, bindType);
    }

    public void BindAuthForEmail(String email, String password, String verificationCode)
    {
        GoCrossAuth.BindAuthForEmail(email, password, verificationCode);
    }

    public void UnBindAuth(Activity activity, GoCrossAuth.GC_AuthBindType bindType)
    {
        GoCrossAuth.UnBindAuth(activity, bindType);
    }

    public void UnBindAuthForEmail()
    {
        GoCrossAuth.UnBindAuthForEmail();
    }

    /* -----------------------------GoCrossPayment----------------------------- */

    private static GoCrossPaymentBase paymentInstance;

    private static GoCrossPaymentBase getPaymentInstance()
    {
        if (paymentInstance == null)
        {
            // The backend is always the Google implementation; nothing else is ever assigned to
            // this field.
            paymentInstance = new GoCrossPaymentGoogle();
        }
        return paymentInstance;
    }

    //调用plugin init GoCross的init 方法
    public void InitPayment(final Activity activity, String channel, OS type, boolean exTB)
    {
        getPaymentInstance().NotifyInitPaymentResult(true, null, type);
        // A role string that JsonTool cannot decode yields null. That triggers a failed init
        // callback and skips the SDK init entirely.
        final GCRole role = (GCRole) JsonTool.toObj(channel, GCRole.class);
        if (role == null)
        {
            GoCrossHelper.LogError(String.format("InitPayment failed.    GCRole = %s  is illegal.", channel));
            getPaymentInstance().NotifyInitPaymentResult(false, new Errors(GCError.JsonDecodeError, "JsonDecodeError", 0L), type);
            return;
        }

        getPaymentInstance().Init(activity, role, exTB);
    }

    //调用 plugin 的 pay 方法
    public void Pay(final Activity activity, String orderStr, OS type)
    {
        // A null decode result is reported as a pay failure with JsonDecodeError, and no purchase
        // is started.
        final GCOrder gcOrder = (GCOrder) JsonTool.toObj(orderStr, GCOrder.class);
        if (gcOrder == null)
        {
            GoCrossHelper.LogError(String.format("Pay    \n gcOrder = %s  is illegal.", orderStr));
            getPaymentInstance().NotifyPayFailed(new Errors(GCError.JsonDecodeError, "JsonDecodeError", 0L), type);
            return;
        }
        // Decoding runs on the caller's thread; only the SDK start call is posted to the UI
        // thread.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                getPaymentInstance().Pay(activity, gcOrder);
            }
        });
    }

    //调用 plugin 获取产品列表
    public void RequestProductList(String productIDsStr, OS channel)
    {
        GoCrossHelper.LogInfo(String.format("RequestProductList   channel = %s, productIDsStr = %s", channel.toString(), productIDsStr));

        try
        {
            // The bar is escaped because split takes a regex. "a|b" gives ["a","b"]. Trailing
            // empties are dropped, so only a string made up of bars, such as "||", gives length 0;
            // "" gives one empty ID. A null string throws here and is reported by the catch.
            String[] productArray = productIDsStr.split("\\|");
            if (productArray.length == 0)
            {
                throw new Exception(String.format("productIDsStr = %s  is invalid.", productIDsStr));
            }

            ArrayList<String> productIDs = new ArrayList<>(productArray.length);
            productIDs.addAll(Arrays.asList(productArray));
            getPaymentInstance().RequestProductList(productIDs, channel);
        }
        catch (Exception e)
        {
            GoCrossHelper.LogError(String.format("RequestProductList  channel = %s, error = %s", channel.toString(), e.getMessage()));
            // Every failure in the try is reported to Unity as JsonDecodeError, including the
            // empty-list case and a null input. The exception text only reaches the log.
            getPaymentInstance().NotifyQueryFailed(new Errors(GCError.JsonDecodeError, "JsonDecodeError", 0L), channel);
        }
    }

    /* -----------------------------AgeVerification----------------------------- */

    public void ShowAgeVerificationWebView(Activity activity)
    {
        GoCrossAuth.ShowAgeVerificationWebView(activity);
    }

    public void CheckNeedAgeVerification()
    {
        GoCrossAuth.CheckNeedAgeVerification();
    }

    public void UpdateAgeVerificationInfo(int age)
    {
        GoCrossAuth.UpdateAgeVerificationInfo(age);
    }

    /* -----------------------------GoCrossWebView----------------------------- */

    public void ShowWebView(Activity activity, String url)
    {
        // The URL is passed through unchanged; GoCrossWebView posts the actual display to the UI
        // thread.
        GoCrossWebView.ShowWebView(activity, url);
    }

    /* -----------------------------GoCrossEvent----------------------------- */

    public String GetSDKDeviceUUID()
    {
        // Returns whatever GoCrossEvent supplies, unchanged.
        return GoCrossEvent.GetSDKDeviceUUID();
    }

    public void TrackData(String type, String param)
    {
        GoCrossEvent.TrackData(type, param);
    }

    /* -----------------------------GoCrossNaver----------------------------- */
    public void OpenNaverHome(Activity activity)
    {
        // GoCrossNaver.OpenNaverHome is empty, so this call has no effect.
        GoCrossNaver.OpenNaverHome(activity);
    }
}
