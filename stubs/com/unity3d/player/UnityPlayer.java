/*
 * Stand-in for the Unity engine's player view: the engine is not part of this project. It is a
 * plain FrameLayout; UnitySendMessage prints each message and keeps it in sentMessages, where the
 * example and the tests read what the Android side sent to the game.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    public static final List<String[]> sentMessages = Collections.synchronizedList(new ArrayList<>());

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) currentActivity = (Activity) context;
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        // Unlike Unity, no game object receives it; it is only kept.
        System.out.println("UnitySendMessage " + gameObject + "." + method + " " + arg);
        sentMessages.add(new String[]{gameObject, method, arg});
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void resume() {
    }

    public void pause() {
    }
}
