/*
 * Holds the device UUID and one reusable parameter map for analytics. Init creates the map, reads
 * the UUID from GCCore and starts GCTrack with it. TrackData parses a "|"-separated key/value
 * string into the map and passes it to GCTrack.addLog; if Init has not run, TrackData only logs an
 * error.
 */
package com.solbenor.plugins.GoCross;

import android.app.Activity;

import com.fivexgames.sdk.GCCore;
import com.fivexgames.track.GCTrack;

import java.util.HashMap;

public class GoCrossEvent {
    private static String _gcDeviceUUID = "";
    private static HashMap<String, Object> _gcTrackDataKVsMap;
    
    public static void Init(Activity activity) {
        if (_gcTrackDataKVsMap == null) {
            _gcTrackDataKVsMap = new HashMap<>();
        }
        
        _gcDeviceUUID = GCCore.INSTANCE.getDeviceUUID();
        GCTrack.INSTANCE.init(activity, _gcDeviceUUID);
        GoCrossHelper.LogInfo(String.format("_GC_InitEvent" + "    Success." + "  DeviceUUID = %s", _gcDeviceUUID));
    }
    
    public static String GetSDKDeviceUUID() {
        // The UUID is fetched lazily if it is still empty, and a warning is logged because Init
        // should have filled it.
        if (_gcDeviceUUID.isEmpty()) {
            //校验下uuid获取时机
            _gcDeviceUUID = GCCore.INSTANCE.getDeviceUUID();
            GoCrossHelper.LogWarning("GetSDKDeviceUUID" + "  warning >>> " + "check _GC_InitEvent");
        }
        return _gcDeviceUUID;
    }
    
    public static void TrackData(String eventType, String logEventParamsStr) {
        try {
            // The map is cleared on each call, so keys never carry over from the previous event.
            _gcTrackDataKVsMap.clear();
            if (!logEventParamsStr.isEmpty()) {
                // The separator is escaped because split takes a regex. For example,
                // "level|3|coins|50" becomes {level=3, coins=50}, and a repeated key keeps its
                // last value.
                String[] paramsStrs = logEventParamsStr.split("\\" + GoCrossHelper.TAG_Split);
                int paramsStrsLength = paramsStrs.length;
                //是否为k-v对
                if (paramsStrsLength % 2 == 0) { //偶数
                    for (int i = 0; i < paramsStrsLength; i += 2) {
                        _gcTrackDataKVsMap.put(paramsStrs[i], paramsStrs[i + 1]);
                    }
                } else {
                    throw new Exception(String.format("logEventParamsStr = %s  is invalid.", logEventParamsStr));
                }
            }
            
            GoCrossHelper.LogInfo(String.format("TrackData" + "  Success." + "  trackEventType = %s, logEventParamsStr = %s", eventType, logEventParamsStr));
            GCTrack.INSTANCE.addLog(_gcTrackDataKVsMap, eventType);
        } catch (Exception e) {
            GoCrossHelper.LogError("TrackData" + "  error = " + e.getMessage());
        }
    }
}
