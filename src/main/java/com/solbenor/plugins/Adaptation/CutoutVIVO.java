/*
 * Queries two vendor feature flags through reflection and, if either is set, reports a top offset
 * of 27 density-independent pixels converted to pixels. The check and the size come from separate
 * steps: GetCutoutSize calls hasNotchInScreen first, then takes only the top field from
 * getCutoutSize.
 */
package com.solbenor.plugins.Adaptation;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.lang.reflect.Method;

public class CutoutVIVO implements ICutout {
    private String LogTag = "--------------VIVO--------------";

    public boolean hasNotchInScreen(Activity activity) {
        boolean hasCutout = false;
        try {
            Class<?> ftFeature = activity.getClassLoader().loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            boolean hasNotch = (boolean) method.invoke(ftFeature, VIVO_NOTCH);
            // The non-short-circuit | evaluates both queries, and hasCutout is assigned only after
            // both succeed, so an exception from the second query leaves it false even if the
            // first returned true.
            hasCutout = hasNotch | (boolean) method.invoke(ftFeature, VIVO_FILLET);
        } catch (ClassNotFoundException e) {
            Log.e(LogTag, "hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(LogTag, "hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(LogTag, "hasNotchInScreen Exception");
        } finally {
            return hasCutout;
        }
    }

    private CutoutRect getCutoutSize(Activity activity) {
        CutoutRect result = new CutoutRect();
        if (activity != null) {
            DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
            float screenWidth = 100;
            // Converts dp to pixels with the display density; at density 3.0, 100 dp gives 300 and
            // the 27 dp below gives 81.
            screenWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics);
            int [] vivoAreaSize = new int[2];
            vivoAreaSize[0] = ScreenAdaptation.NumberClamp0Value((int) screenWidth);
            vivoAreaSize[1] = ScreenAdaptation.NumberClamp0Value((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, displayMetrics));
            result.top = vivoAreaSize[1];
        }
        return result;
    }

    private final int VIVO_NOTCH = 0x00000020;
    private final int VIVO_FILLET = 0x00000008;

    @Override
    public CutoutRect GetCutoutSize(Activity activity) {
        CutoutRect result = new CutoutRect();
        result.isCutout = 0;
        if(hasNotchInScreen(activity)){
            result.isCutout = 1;
            result.top = getCutoutSize(activity).top;
        }
        return result;
    }
}
