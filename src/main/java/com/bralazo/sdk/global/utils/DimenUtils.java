package com.bralazo.sdk.global.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public final class DimenUtils {
    private DimenUtils() {
    }

    /**
     * Rounds to the nearest pixel; null resources use the system display metrics.
     */
    public static int dp2px(Resources resources, float dp) {
        Resources res = resources != null ? resources : Resources.getSystem();
        // Example: 16 dp at density 2.0 gives 32 px. At density 1.5, 0.5 dp gives 0.75, which
        // rounds to 1.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics()));
    }
}
