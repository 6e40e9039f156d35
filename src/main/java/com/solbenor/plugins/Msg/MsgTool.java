package com.solbenor.plugins.Msg;

import com.solbenor.plugins.PlatformStr;
import com.unity3d.player.UnityPlayer;

/**
 * Messages to the game: the key is the method Unity's PlatformTool object receives, the value its
 * argument (empty when there is none).
 */
public class MsgTool {
    public static void SendMsg(String key) {
        SendMsg(key, "");
    }

    public static void SendMsg(String key, String value) {
        // A null value is sent as "", the same as sending no argument.
        UnityPlayer.UnitySendMessage(PlatformStr.UnityObjName, key, value == null ? "" : value);
    }
}
