/*
 * Detects a notch through a vendor utility class loaded by reflection from the activity's class
 * loader, and reports only its height as the top offset. hasNotchInScreen gates the lookup,
 * getCutoutSize then supplies the size array, and a secure setting must read 0 for the notch to
 * count. Both helpers log failures and fall back to defaults, so the result always has isCutout 0
 * or 1.
 */
package com.solbenor.plugins.Adaptation;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

public class CutoutHUAWEI implements ICutout {
    private String LogTag = "--------------HUAWEI--------------";

    private boolean hasNotchInScreen(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The reflected method is static, so the Class object passed as receiver is ignored;
            // the return inside finally also discards any exception and leaves false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(LogTag, "error hasNotchInScreen ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(LogTag, "error hasNotchInScreen NoSuchMethodException");
        } catch (Exception e) {
            Log.e(LogTag, "error hasNotchInScreen Exception:" + e.getMessage());
        } finally {
            return ret;
        }
    }

    private int[] getCutoutSize(Activity activity) {
        // Default when reflection fails; index 1 is the element read as the height, so a failed
        // lookup reports a top of 0.
        int[] ret = new int[]{
                0, 0
        };
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Log.e(LogTag, "error getCutoutSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Log.e(LogTag, "error getCutoutSize NoSuchMethodException");
        } catch (Exception e) {
            Log.e(LogTag, "error getCutoutSize Exception:" + e.getMessage());
        } finally {
            return ret;
        }
    }

    @Override
    public CutoutRect GetCutoutSize(Activity activity) {
        CutoutRect result = new CutoutRect();
        result.isCutout = 0;
        if(hasNotchInScreen(activity))
        {
            int [] size = getCutoutSize(activity);
            // Read with a default of 0, so a device without this setting is treated as showing the
            // notch.
            int status = Settings.Secure.getInt(activity.getContentResolver(), "display_notch_status", 0);
            if(status == 0){
                result.isCutout = 1;
                result.top = ScreenAdaptation.NumberClamp0Value(size[1]);
            }
        }
        return result;
    }
}
