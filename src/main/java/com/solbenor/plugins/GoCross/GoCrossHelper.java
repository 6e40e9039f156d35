/*
 * Provides shared logging and Unity messaging for the GoCross plugins. Every log line uses one
 * tag, and SendMsgToUnity calls UnityPlayer.UnitySendMessage with one string parameter, by default
 * on the GameObject named by UNITY_OBJ_NAME.
 */
package com.solbenor.plugins.GoCross;

import android.util.Log;

import com.fivexgames.sdk.Errors;
import com.unity3d.player.UnityPlayer;

public class GoCrossHelper {
    private static final String TAG_GC = "PlatformTool_GC_SDK  ";//Convenience for Tagging the keywords
    private static final String UNITY_OBJ_NAME = "PlatformTool";
    /**
     * This is the field separator for every multi-field payload. TrackData escapes it for its
     * regex split.
     */
    public static final String TAG_Split = "|";

    public static String GetGCErrorFormat(Errors error) {
        // This text is used both in logs and inside payloads. It may itself contain "|" if the
        // message does.
        return String.format("[GCError = %s], [code = %s], [msg = %s]", error.getError(), error.getCode(), error.getMessage());
    }

    public static void LogInfo(String info){
        Log.i(TAG_GC, info);
    }

    public static void LogWarning(String info) { Log.w(TAG_GC, info); }

    public static void LogError(String info) {
        Log.e(TAG_GC, info);
    }

    public static void SendMsgToUnity(String funcName, String param) {
        UnityPlayer.UnitySendMessage(UNITY_OBJ_NAME, funcName, param);
    }

    //自定义Unity侧接收消息的对象
    public static void SendMsgToUnity(String gameObjName, String funcName, String param) {
        UnityPlayer.UnitySendMessage(gameObjName, funcName, param);
    }
}
