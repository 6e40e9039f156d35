/*
 * Shows an SDK web view for a URL and reports the outcome to Unity. The request is logged on the
 * caller's thread, then the SDK call is posted to the Activity's UI thread. The listener maps
 * success and failure to two private helpers, which log and send fixed Unity messages. The success
 * map from the SDK is discarded, so Unity receives an empty payload; a failure sends only the
 * formatted error text.
 */
package com.solbenor.plugins.GoCross;

import android.app.Activity;

import com.fivexgames.sdk.Errors;
import com.fivexgames.sdk.webview.GCWebView;
import com.fivexgames.sdk.webview.GCWebViewListener;

import java.util.HashMap;

public class GoCrossWebView
{
    public static void ShowWebView(final Activity activity, final String url)
    {
        GoCrossHelper.LogInfo("ShowWebView    url = " + url);
        // The SDK display call is made from the UI thread; the listener callbacks then fire
        // wherever the SDK invokes them.
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                GCWebView.INSTANCE.showWebView(activity, url, new GCWebViewListener()
                {
                    @Override
                    public void success(HashMap<String, String> hashMap)
                    {
                        // The returned map is ignored; its contents never reach Unity.
                        _GC_NotifyShowWebViewSuccess();
                    }

                    @Override
                    public void failed(Errors errInfo)
                    {
                        _GC_NotifyShowWebViewFailed(errInfo);
                    }
                });
            }
        });
    }

    private static void _GC_NotifyShowWebViewSuccess()
    {
        GoCrossHelper.LogInfo("_GC_NotifyShowWebViewSuccess success.");
        GoCrossHelper.SendMsgToUnity("GoCross_ShowWebViewSuccessCallBack", "");
    }

    private static void _GC_NotifyShowWebViewFailed(Errors errInfo)
    {
        GoCrossHelper.LogError(String.format("_GC_NotifyShowWebViewFailed failed. errorInfo = %s", GoCrossHelper.GetGCErrorFormat(errInfo)));
        GoCrossHelper.SendMsgToUnity("GoCross_ShowWebViewFailedCallBack", GoCrossHelper.GetGCErrorFormat(errInfo));
    }
}
