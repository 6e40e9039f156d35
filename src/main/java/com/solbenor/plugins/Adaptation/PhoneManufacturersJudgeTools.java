package com.solbenor.plugins.Adaptation;

import android.os.Build;

/**
 * Tells the phone's maker from Build.MANUFACTURER / Build.BRAND (case-insensitive), for the
 * vendor cutout checks below API 28.
 */
public class PhoneManufacturersJudgeTools {
    private static PhoneManufacturersJudgeTools single = null;

    /**
     * Lazily created without locking. The class keeps no state, so every instance gives the same
     * answers.
     */
    public static PhoneManufacturersJudgeTools PMJTools() {
        if (single == null) {
            single = new PhoneManufacturersJudgeTools();
        }
        return single;
    }

    private boolean is(String... names) {
        // A missing manufacturer or brand counts as empty. Names are matched as substrings of
        // lower-cased values, so they must be given in lower case.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
        for (String name : names) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isHuaWei() {
        // Sub-brands count as the parent maker; for example, an "HONOR" brand answers true here.
        return is("huawei", "honor");
    }

    public boolean isXiaoMi() {
        return is("xiaomi", "redmi");
    }

    public boolean isOppo() {
        return is("oppo", "realme", "oneplus");
    }

    public boolean isVivo() {
        return is("vivo", "iqoo");
    }

    public boolean isSmartisan() {
        return is("smartisan");
    }
}
