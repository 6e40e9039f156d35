package com.bralazo.common.log;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条日志，远程打印器以JSON发送
 */
public class LogInfo {
    private final String level;
    private final String tag;
    private final String msg;
    private final Throwable tr;
    /**
     * The time is taken when the entry is created, in milliseconds since the epoch, not when it is
     * sent.
     */
    private final long time = System.currentTimeMillis();

    public LogInfo(String level, String tag, String msg) {
        this(level, tag, msg, null);
    }

    public LogInfo(String level, String tag, String msg, Throwable tr) {
        this.level = level;
        this.tag = tag;
        this.msg = msg;
        this.tr = tr;
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("level", level);
            json.put("tag", tag);
            json.put("msg", msg);
            json.put("time", time);
            // The stack is included only when a throwable was given.
            if (tr != null) json.put("stack", Log.getStackTraceString(tr));
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
