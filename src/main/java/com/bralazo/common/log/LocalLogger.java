/*
 * Sends each ILogger call to android.util.Log at the matching level, so messages reach only the
 * device log.
 */
package com.bralazo.common.log;

import android.util.Log;

/**
 * 本地打印器
 */
public class LocalLogger implements ILogger {

    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        Log.w(tag, msg, tr);
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    @Override
    public void destroy() {

    }

    /**
     * Has no tag or message; only the stack trace is printed, to standard error.
     */
    @Override
    public void e(Throwable tr) {
        tr.printStackTrace();
    }
}
