/*
 * Connects GoCrossPaymentBase to the SDK's Google payment singleton. Init registers one pay
 * listener that routes success, cancel and failure into the base Notify methods, always tagged
 * OS.ANDROID. Pay starts an order without any listener of its own, so its outcome reaches Unity
 * only through the listener set in Init. Product queries get a fresh listener per call, which
 * reports with the caller's channel.
 */
package com.solbenor.plugins.GoCross;

import android.app.Activity;
import android.content.Intent;

import com.fivexgames.sdk.Errors;
import com.fivexgames.sdk.OS;
import com.fivexgames.sdk.pay.GCOrder;
import com.fivexgames.sdk.pay.GCPayListener;
import com.fivexgames.sdk.pay.GCProduct;
import com.fivexgames.sdk.pay.GCProductListener;
import com.fivexgames.sdk.pay.GCRole;
import com.fivexgames.sdk.pay.google.GCPayGoogle;

import java.util.ArrayList;
import java.util.List;

public class GoCrossPaymentGoogle extends GoCrossPaymentBase
{

    public void Init(final Activity activity, GCRole role, boolean exTB)
    {
        // This listener is the only route by which purchase results from Pay come back to Unity.
        GCPayGoogle.INSTANCE.init(activity, role, new GCPayListener()
        {
            @Override
            public void success(String payToken)
            {
                // The extra data is always empty, so Unity's success payload here has the form
                // "token|".
                NotifyPaySuccess(payToken, "", OS.ANDROID);
            }

            @Override
            public void cancel()
            {
                NotifyPayCancel(OS.ANDROID);
            }

            @Override
            public void failed(Errors errInfo)
            {
                NotifyPayFailed(errInfo, OS.ANDROID);
            }
        });
    }

    public void Pay(final Activity activity, final GCOrder order)
    {
        GCPayGoogle.INSTANCE.start(activity, order);
    }

    public void RequestProductList(ArrayList<String> productIDs, final OS channel)
    {
        // The channel captured from the caller is passed through unchanged, unlike the pay
        // callbacks, which hard-code ANDROID.
        GCPayGoogle.INSTANCE.queryProducts(productIDs, new GCProductListener()
        {
            @Override
            public void success(List<GCProduct> products)
            {
                NotifyQuerySuccess(products, channel);
            }

            @Override
            public void failed(Errors errInfo)
            {
                NotifyQueryFailed(errInfo, channel);
            }
        });
    }

    /**
     * Left empty: activity results are not forwarded to the Google SDK from here.
     */
    public void handleResultCode(int requestCode, int resultCode, Intent data)
    {
    }

}
