package com.bralazo.unityengine;

import com.bralazo.common.log.Log;

/**
 * 向 Unity 发消息：交给游戏 Activity 设置的回调
 */
public class UnityEngine {
    private static ISendMessageCallbak callback;

    public static void Init(ISendMessageCallbak sendMessageCallback) {
        callback = sendMessageCallback;
    }

    public static void SendMessage(String gameObject, String methodName, String parm) {
        // Unset until Init is called, and each Init replaces the previous callback. Messages sent
        // before Init are lost.
        if (callback == null) {
            Log.w("LMDSDK", "UnityEngine not initialized, message dropped: " + methodName);
            return;
        }
        callback.SendMessage(gameObject, methodName, parm);
    }
}
