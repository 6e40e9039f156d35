package com.solbenor.tool;

import java.util.Locale;

public class Format {
    /**
     * A byte count as text for the player, e.g. 512 -> "512B", 1536 -> "1.50KB", 3145728 -> "3.00MB".
     */
    public static String byteToStr(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        // Bounds are exclusive: 1048576 gives "1.00MB", not "1024.00KB".
        if (bytes < 1024 * 1024) {
            return floatToStr(bytes / 1024f) + "KB";
        }
        if (bytes < 1024L * 1024 * 1024) {
            return floatToStr(bytes / (1024f * 1024)) + "MB";
        }
        // GB is the largest unit: 2 TiB gives "2048.00GB".
        return floatToStr(bytes / (1024f * 1024 * 1024)) + "GB";
    }

    /**
     * Two decimals, e.g. 12.345f -> "12.35".
     */
    public static String floatToStr(float value) {
        // Locale.US keeps "." as the decimal mark whatever the device locale is.
        return String.format(Locale.US, "%.2f", value);
    }
}
