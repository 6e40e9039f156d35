/*
 * Entry point for cutout handling. SetWindowLayoutParams lets the window extend into the cutout on
 * Android P and later, and StartScreenAdapation picks one ICutout strategy and runs it against the
 * game activity. The strategies share the rotation and clamping helpers defined here.
 */
package com.solbenor.plugins.Adaptation;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

import com.solbenor.plugins.ui.GameActivity;

public class ScreenAdaptation{
    final static public String LogTag = "ScreenAdapation";

    static public void SetWindowLayoutParams(Activity activity)
    {
        // layoutInDisplayCutoutMode exists only from API 28, hence the version guard; any failure
        // is logged and the window is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            try {
                Window window = activity.getWindow();
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(lp);
            } catch (Exception e) {
                Log.e("安卓P 适配 activity", "not support layoutInDisplayCutoutMode!");
            }
        }
    }

    static public CutoutRect StartScreenAdapation() {
        Activity activity = GameActivity.activity();
        ICutout cutout = null;
        // From API 28 the platform inset API is used on every device; vendor checks apply only
        // below that level, and the first match wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            cutout = new CutoutAndroidP();
        } else {
            PhoneManufacturersJudgeTools tools = PhoneManufacturersJudgeTools.PMJTools();
            if (tools.isHuaWei()) {
                cutout = new CutoutHUAWEI();
            } else if (tools.isXiaoMi()) {
                cutout = new CutoutXIAOMI();
            }else if (tools.isOppo()) {
                cutout = new CutoutOPPO();
            }else if (tools.isVivo()) {
                cutout = new CutoutVIVO();
            }else if (tools.isSmartisan()) {
                cutout = new CutoutSmartisan();
            }else{
                // Unrecognised vendors get a default CutoutRect, so isCutout stays -1, meaning not
                // checked.
                cutout = new ICutout() {
                    @Override
                    public CutoutRect GetCutoutSize(Activity activity) {
                        return new CutoutRect();
                    }
                };
            }
        }
        return cutout.GetCutoutSize(activity);
    }

    /**
     * 获取设备方向值。
     *
     * @return 设备方向值，一般情况下有以下4个值：
     * <p>
     * 0，竖屏，竖直向上。
     * 90，横屏，水平方向顺时针旋转，屏幕顶部朝右。
     * 180，竖屏，竖直向下。
     * 270，横屏，水平方向逆时针旋转，屏幕顶部朝左。
     */
    static public int GetDisplayRotation(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // The Surface constants are 0 to 3; they are mapped to degrees so callers can switch on 0,
        // 90, 180 and 270.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation())
        {
            case Surface.ROTATION_0://0
                return 0;
            case Surface.ROTATION_90://1
                return 90;
            case Surface.ROTATION_180://2
                return 180;
            case Surface.ROTATION_270://3
                return 270;
        }
        return 0;
    }


    // 如果数字小于0，就等于0
    static public int NumberClamp0Value(int value){
        // Zero and negative values both give 0; for example, -5 becomes 0 and 12 stays 12.
        if (value <= 0) {
            return 0;
        }
        return value;
    }

}
