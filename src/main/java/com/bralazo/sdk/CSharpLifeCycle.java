/*
 * Forwards platform events to Unity by calling SendMessage on the LMDSDKMessageReceiver object,
 * with one receiver method for each event. The payload is the data object serialized by Gson, or
 * an empty string for application quit.
 */
package com.bralazo.sdk;

import com.google.gson.Gson;
import com.bralazo.common.data.LMDChannelNotifyData;
import com.bralazo.common.data.ScreenData;
import com.bralazo.unityengine.UnityEngine;

/**
 * 这里负责生命周期回调返回到C#
 */
public class CSharpLifeCycle {
    public static void ApplicationQuit(){
        UnityEngine.SendMessage("LMDSDKMessageReceiver","LMDSDKOnApplicationQuit","");
    }

    public static void LMDChannelNotify(int code,String msg){
        LMDChannelNotifyData callbackData = new LMDChannelNotifyData();
        callbackData.code = code;
        callbackData.msg = msg;

        // The Unity side receives the code and msg set above inside this JSON string.
        String json = new Gson().toJson(callbackData);
        UnityEngine.SendMessage("LMDSDKMessageReceiver","LMDSDKOnLMDChannelNotify",json);
    }

    public static void OnAndroidScreenSizeChanged(ScreenData screenData){
        UnityEngine.SendMessage("LMDSDKMessageReceiver","LMDSDKOnScreenSizeChanged",new Gson().toJson(screenData));
    }
}
