/*
 * Formats epoch-millisecond timestamps for display, returning a caller-supplied default for
 * negative or unformattable values.
 */
package com.bralazo.global.jielan2;

import com.bralazo.common.log.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public final class JieLan2Utils {

    public static String parseTime(long time, String defaultStr) {
        if (time < 0L) return defaultStr;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            // Fixed to GMT+8 regardless of the device zone: time 0 formats as 1970/01/01 08:00.
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            return sdf.format(new Date(time));
        } catch (Exception e) {
            Log.e("LMDSDK", "Exception get request end time." + "e=" + e);
            e.printStackTrace();
            return defaultStr;
        }
    }

}
