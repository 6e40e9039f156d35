/*
 * Asks a vendor display API, through reflection, whether notch feature 1 is supported and, if it
 * is, reports a fixed top offset of 104; no other edge is ever set.
 */
package com.solbenor.plugins.Adaptation;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CutoutSmartisan implements ICutout {
    private String LogTag = "--------------Smartisan--------------";
    final private int Notch = 1;

    public CutoutSmartisan() {
    }

    /**
     * True when the device reports the notch feature. Any reflection failure returns false.
     */
    private boolean hasNotchInScreen(Activity activity) {

        boolean isSupport = false;

        try {
            // Class.forName resolves through the class loader of this class, not the activity's.
            Class<?> displayUtilsSmt = Class.forName("smartisanos.api.DisplayUtilsSmt");

            Method method = displayUtilsSmt.getMethod("isFeatureSupport", int.class);

            // The static method ignores the receiver argument; Notch is passed as the feature id.
            isSupport = (boolean) method.invoke(displayUtilsSmt, Notch);

        } catch (ClassNotFoundException e) {

            e.printStackTrace();

        } catch (NoSuchMethodException e) {

            e.printStackTrace();

        } catch (IllegalAccessException e) {

            e.printStackTrace();

        } catch (InvocationTargetException e) {

            e.printStackTrace();

        } finally {
            // Returning from finally also swallows unchecked exceptions such as a failed boolean
            // cast, so the method never throws.
            return  isSupport;
        }
    }

    protected CutoutRect getCutoutSize() {
        CutoutRect result = new CutoutRect();
        result.top = 104; // 锤子手机刘海屏高度104
        return result;
    }

    @Override
    public CutoutRect GetCutoutSize(Activity activity) {
        CutoutRect result = new CutoutRect();
        result.isCutout = 0;
        if(hasNotchInScreen(activity)){
            result.isCutout = 1;
            result.top = getCutoutSize().top;
        }
        return result;
    }
}
