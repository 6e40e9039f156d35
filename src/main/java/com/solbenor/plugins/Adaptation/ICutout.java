/*
 * Contract for one cutout-measuring strategy: an activity goes in and a CutoutRect comes out.
 */
package com.solbenor.plugins.Adaptation;

import android.app.Activity;

public interface ICutout {
    CutoutRect GetCutoutSize(Activity activity);
}
