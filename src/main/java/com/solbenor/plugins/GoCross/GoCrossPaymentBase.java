/*
 * Supplies empty defaults for the payment operations, plus shared helpers that report
 * payment-init, purchase and product-query outcomes to Unity. A subclass overrides Init, Pay and
 * RequestProductList and calls the protected Notify methods from its SDK listeners. Each Notify
 * method logs through GoCrossHelper, then sends a named Unity message whose payload fields are
 * joined with "|". The class holds no state, so the helpers can be called in any order and any
 * number of times.
 */
package com.solbenor.plugins.GoCross;

import android.app.Activity;
import android.content.Intent;

import com.fivexgames.sdk.Errors;
import com.fivexgames.sdk.OS;
import com.fivexgames.sdk.pay.GCOrder;
import com.fivexgames.sdk.pay.GCProduct;
import com.fivexgames.sdk.pay.GCRole;
import com.solbenor.tool.JsonTool;

import java.util.ArrayList;
import java.util.List;

public class GoCrossPaymentBase implements IGoCrossPayment
{
    public void Init(Activity activity, GCRole GCRole, boolean exTB)
    {
    }

    public void Pay(final Activity activity, final GCOrder order)
    {

    }

    public void RequestProductList(ArrayList<String> productIDs, OS channel)
    {

    }

    public void handleResultCode(int requestCode, int resultCode, Intent data)
    {

    }

    /* -----------------------------InitPayment Callback----------------------------- */
    protected void NotifyInitPaymentResult(boolean success, Errors errorInfo, OS channel)
    {
        if (errorInfo != null)
        {
            GoCrossHelper.LogError("Init Payment  failed.  channel = " + channel.toString());
        }
        else
        {
            GoCrossHelper.LogInfo("Init Payment  success.  channel = " + channel.toString());
        }

        // Success with no error gives "1|". A failure gives "0|" followed by the formatted error.
        // The channel only appears in the log line, not in the payload.
        String msg = (success ? "1" : "0") + "|" + (errorInfo != null ? GoCrossHelper.GetGCErrorFormat(errorInfo) : "");
        GoCrossHelper.SendMsgToUnity("GoCross_InitPaymentCallBack", msg);
    }

    /* -----------------------------Pay Callback--------------------------------------- */
    protected void NotifyPaySuccess(String payToken, String data, OS channel)
    {
        GoCrossHelper.LogInfo(String.format("paySuccess    payToken = %s  extraData = %s  channel = %s", payToken, data, channel.toString()));
        // The payload is the token, a bar, then the extra data. An empty data string still leaves
        // the bar, as in "tok|".
        GoCrossHelper.SendMsgToUnity("GoCross_PaySuccessCallBack", payToken + "|" + data);
    }

    protected void NotifyPayFailed(Errors errInfo, OS channel)
    {
        GoCrossHelper.LogError(String.format("payFailed    errors = %s, channel = %s", GoCrossHelper.GetGCErrorFormat(errInfo), channel.toString()));
        // Unlike the query-failure message, this payload also carries the numeric error code after
        // the bar, so Unity can branch on it.
        GoCrossHelper.SendMsgToUnity("GoCross_PayFailedCallBack", GoCrossHelper.GetGCErrorFormat(errInfo) + "|" + errInfo.getCode());
    }

    protected void NotifyPayCancel(OS channel)
    {
        GoCrossHelper.LogError("payCancel  channel = " + channel.toString());
        // Cancellation sends an empty payload; Unity can tell it from failure only by the message
        // name.
        GoCrossHelper.SendMsgToUnity("GoCross_PayCancelCallBack", "");
    }

    /* -----------------------------RequestProductList Callback----------------------------- */

    protected void NotifyQuerySuccess(List<GCProduct> listProduct, OS channel)
    {
        GoCrossHelper.LogInfo("_GC_NotifyQuerySuccess    success. channel = " + channel);

        int productsCount = listProduct.size();
        // The capacity is only a starting hint, since each JSON entry is longer than one char and
        // the builder grows. Math.max keeps it at zero for an empty list, because a negative
        // capacity makes the StringBuilder constructor throw.
        StringBuilder stringBuilder = new StringBuilder(Math.max(0, listProduct.size() * 2 - 1));
        for (int i = 0; i < productsCount; i++)
        {
            final String jsonProduct = JsonTool.toStr(listProduct.get(i));
            // The separator goes after every entry except the last. Three products give "p0|p1|p2"
            // with no trailing bar, and an empty list sends "".
            if (i == productsCount - 1)
            {
                stringBuilder.append(jsonProduct);
            }
            else
            {
                stringBuilder.append(jsonProduct).append("|");
            }
        }

        GoCrossHelper.SendMsgToUnity("GoCross_RequestProductListSuccessCallBack", stringBuilder.toString());
    }

    protected void NotifyQueryFailed(Errors errInfo, OS channel)
    {
        GoCrossHelper.LogError(String.format("GC_NotifyQueryFailed    errors = %s  channel = %s", GoCrossHelper.GetGCErrorFormat(errInfo), channel.toString()));
        // Only the formatted error is sent here, with no numeric code.
        GoCrossHelper.SendMsgToUnity("GoCross_RequestProductListFailedCallBack", GoCrossHelper.GetGCErrorFormat(errInfo));
    }
}
