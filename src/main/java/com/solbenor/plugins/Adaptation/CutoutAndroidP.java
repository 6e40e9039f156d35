/*
 * Measures the display cutout from the window's root insets and reports it as a CutoutRect aligned
 * to the screen's rotation-0 edges. The four safe insets are clamped to non-negative values with
 * ScreenAdaptation.NumberClamp0Value, then ScreenAdaptation.GetDisplayRotation selects how they
 * are permuted into top, bottom, left and right. If the activity, its insets or its cutout is
 * null, the result keeps the CutoutRect defaults: isCutout -1 and all offsets 0.
 */
package com.solbenor.plugins.Adaptation;

import android.app.Activity;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class CutoutAndroidP implements ICutout {
    private String LogTag = "-------------安卓P-------------";

    @Override
    public CutoutRect GetCutoutSize(Activity activity) {
        CutoutRect result = new CutoutRect();
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            // Null until the decor view is attached to a window, so calling this too early in the
            // activity lifecycle returns an unchecked result.
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    int top = displayCutout.getSafeInsetTop();
                    int bottom = displayCutout.getSafeInsetBottom();
                    int left = displayCutout.getSafeInsetLeft();
                    int right = displayCutout.getSafeInsetRight();
                    // 1. 矫正
                    top = ScreenAdaptation.NumberClamp0Value(top);
                    bottom = ScreenAdaptation.NumberClamp0Value(bottom);
                    left = ScreenAdaptation.NumberClamp0Value(left);
                    right = ScreenAdaptation.NumberClamp0Value(right);
                    // 2. 设备方向，赋值
                    int rotation = ScreenAdaptation.GetDisplayRotation(activity);
                    switch (rotation) {
                        case 0: {
                            result.top = top;
                            result.bottom = bottom;
                            result.left = left;
                            result.right = right;
                        }
                        break;
                        // The insets are given for the current orientation, and at 90 the
                        // rotation-0 top edge sits on the left, so a left inset of 100 px becomes
                        // result.top = 100.
                        case 90: {
                            result.top = left;
                            result.bottom = right;
                            result.left = bottom;
                            result.right = top;
                        }
                        break;
                        case 180: {
                            result.top = bottom;
                            result.bottom = top;
                            result.left = right;
                            result.right = left;
                        }
                        break;
                        case 270: {
                            result.top = right;
                            result.bottom = left;
                            result.left = top;
                            result.right = bottom;
                        }
                        break;
                        // GetDisplayRotation returns only 0, 90, 180 or 270, so this branch
                        // mirrors case 0 as a fallback.
                        default: {
                            result.top = top;
                            result.bottom = bottom;
                            result.left = left;
                            result.right = right;
                        }
                        break;
                    }
                    // Every field was clamped to zero or more, so a zero sum means all four are
                    // zero; for example, insets of 0, 0, 0 and 80 give 1.
                    result.isCutout = (result.IsZero() == false) ? 1 : 0;
                }
            }
        }
        return result;
    }
}
