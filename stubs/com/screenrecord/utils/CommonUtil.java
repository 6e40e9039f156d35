/*
 * Stand-in for the screen-record helper library's CommonUtil (com.screenrecord.utils): it holds
 * where the next recording is saved and its quality, as PlatformTool sets them; the recording
 * itself is done by the plugin's GameActivity.
 */
package com.screenrecord.utils;

public class CommonUtil {
    private static String mSavePath;
    private static int size = 720;
    private static int rate = 4;

    public static void setmSavePath(String savePath) {
        mSavePath = savePath;
    }

    public static String getmSavePath() {
        return mSavePath;
    }

    /**
     * size: the short side of the video in pixels; rate: the bit rate in Mbit/s.
     */
    public static void setQuality(int size, int rate) {
        CommonUtil.size = size;
        CommonUtil.rate = rate;
    }

    public static int getSize() {
        return size;
    }

    public static int getRate() {
        return rate;
    }
}
