/*
 * Detects a notch from a package manager system feature flag and, when the flag is present,
 * reports a fixed top offset.
 */
package com.solbenor.plugins.Adaptation;

import android.app.Activity;
import android.util.DisplayMetrics;

public class CutoutOPPO implements ICutout {
    private String LogTag = "--------------OPPO--------------";

    private boolean hasNotchInScreen(Activity activity) {
        if (activity == null)
            return false;
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    private CutoutRect getCutoutSize(Activity activity) {
        CutoutRect result = new CutoutRect();
        if (activity != null) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            // Fixed at 80 for every device and density; bottom, left and right stay 0.
            result.top = 80;
        }
        return result;
    }

    @Override
    public CutoutRect GetCutoutSize(Activity activity) {
        CutoutRect result = new CutoutRect();
        // 0 marks the device as checked with no notch, as opposed to the default -1.
        result.isCutout = 0;
        if(hasNotchInScreen(activity)){
            result.isCutout = 1;
            result.top = getCutoutSize(activity).top;
        }
        return result;
    }
}
