/*
 * Stand-in for the GoCross publisher SDK's event tracking (com.fivexgames.track): events are
 * written to the log (tag GCTrack) with the device id, not sent anywhere.
 */
package com.fivexgames.track;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;

public class GCTrack {
    public static final GCTrack INSTANCE = new GCTrack();

    private String deviceUUID;

    public void init(Activity activity, String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }

    public void addLog(HashMap<String, Object> params, String eventType) {
        Log.i("GCTrack", eventType + " " + params + " device=" + deviceUUID);
    }
}
