package com.bralazo.common.utils;

import android.app.Activity;
import android.os.Build;

import com.bralazo.sdk.SystemInfoProvider;

public class DeviceUtils {
    /** 设备 id：ANDROID_ID（取自 SystemInfoProvider） */
    public static String getDeviceID(Activity activity) {
        return new SystemInfoProvider().GetSystemInfo(activity).device_id;
    }

    /**
     * Returns the release string that Build reports, prefixed with "Android ".
     */
    public static String getSystemVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
