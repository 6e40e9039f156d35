/*
 * Starts the SDK for Unity. InitSDK configures GCCore with the host and channel, then initializes
 * the event, auth and Naver sub-plugins in that order, and finally sends GoCross_InitCallback with
 * "1". Because everything runs inside one UI-thread runnable, the success message follows every
 * sub-plugin Init.
 */
package com.solbenor.plugins.GoCross;

import android.app.Activity;

import com.fivexgames.sdk.GCCore;
import com.fivexgames.sdk.OS;

public class GoCrossCore {
    
    private static final String UNITY_SEND_MSG_EVENT_NAME = "GoCross_InitCallback";
    
    
    public static void InitSDK(final Activity activity, String sdkHost, OS channel) {
        GoCrossHelper.LogInfo(String.format("InitSDK" + "    sdkHost = %s, channel = %s", sdkHost, channel.toString()));
        // runOnUiThread runs the action immediately when already on the UI thread, and otherwise
        // posts it. When posted, exceptions thrown inside the action do not reach this catch; a
        // caught exception sends "0".
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //配置SDK channel和host信息
                    GCCore.INSTANCE.configure(sdkHost, channel);
                    
                    //各子插件的初始化
                    //event
                    GoCrossEvent.Init(activity);
                    
                    //auth子插件
                    GoCrossAuth.Init(activity);
                    
                    //Naver
                    GoCrossNaver.Init(activity);
                    
                    _GC_InitSDKComplete(true, channel);
                }
            });
        } catch (Exception e) {
            GoCrossHelper.LogError("_GC_InitSDK" + "    failed:\n" + e.getMessage());
            _GC_InitSDKComplete(false, channel);
        }
    }
    
    private static void _GC_InitSDKComplete(boolean isSuccess, OS channel) {
        GoCrossHelper.LogInfo(String.format("_GC_InitSDKComplete" + "    isSuccess = %s, channel = %s", isSuccess, channel.toString()));
        //发送event给到Unity
        GoCrossHelper.SendMsgToUnity(UNITY_SEND_MSG_EVENT_NAME, isSuccess ? "1" : "0");
    }
}
