package com.bralazo.sdk.global.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    /**
     * @return {width, height} in pixels of the context's display.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These follow the current orientation, so width and height trade places when the screen
        // rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
