/*
 * Decides whether a notch exists from a vendor system property read through SystemProperties, and
 * reports the status bar height as the top offset. A global setting is read first and can suppress
 * the report: when it is non-zero, isCutout is 0 and top stays 0. Heights are looked up by name
 * from Android dimension resources and cached in fields.
 */
package com.solbenor.plugins.Adaptation;

import android.app.Activity;
import android.provider.Settings;

public class CutoutXIAOMI implements ICutout {
    private String LogTag = "--------------XIAOMI--------------";

    private int statusBarHeight;
    private int cutoutHeight;
    private int cutoutWidth;

    private boolean hasNotchInScreen() {
        String ret = SystemProperties.getSingle().get("ro.miui.notch");
        return "1".equals(ret);
    }

    private int getStatusBarHeight(Activity activity) {
        // Zero means not yet known, so a device without the resource, or a null activity, repeats
        // the lookup on every call.
        if(this.statusBarHeight > 0)
        {
            return this.statusBarHeight;
        }
        if(activity != null)
        {
            // getIdentifier returns 0 when no such dimension exists, and the check below treats
            // that as missing.
            int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if(resourceId > 0)
            {
                this.statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return this.statusBarHeight;
    }

    private int getCutoutHeight(Activity activity) {
        if(this.cutoutHeight > 0)
        {
            return this.cutoutHeight;
        }
        if(activity != null)
        {
            int resourceId = activity.getResources().getIdentifier("notch_height", "dimen", "android");
            if(resourceId > 0)
            {
                this.cutoutHeight = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return this.cutoutHeight;
    }

    private int getCutoutWidth(Activity activity) {
        if(this.cutoutWidth > 0)
        {
            return this.cutoutWidth;
        }
        if(activity != null)
        {
            int resourceId = activity.getResources().getIdentifier("notch_width", "dimen", "android");
            if(resourceId > 0)
            {
                this.cutoutWidth = activity.getResources().getDimensionPixelSize(resourceId);
            }
        }
        return this.cutoutWidth;
    }

    @Override
    public CutoutRect GetCutoutSize(Activity activity) {
        CutoutRect result = new CutoutRect();
        result.isCutout = 0;
        boolean has = hasNotchInScreen();
        if(has)
        {
            // activity is dereferenced here without a null check, so callers must pass a live
            // activity whenever the property reports a notch.
            boolean dockHiding = Settings.Global.getInt(activity.getContentResolver(), "force_black", 0) != 0;
            if(dockHiding == false)
            {
                result.isCutout = 1;
                result.top = getStatusBarHeight(activity);
            }
        }
        return result;
    }
}
