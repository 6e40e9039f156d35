package com.bralazo.common.log;

import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志入口，把每条日志交给所有打印器（本地打印器一直在）
 */
public class Log {
    /**
     * Copy-on-write, so a printer can be added or removed while a log call is iterating the list.
     */
    private static final List<ILogger> loggers = new CopyOnWriteArrayList<>();

    static {
        // Added at class load, so every call reaches at least this printer.
        loggers.add(new LocalLogger());
    }

    /**
     * 应用启动时调用
     */
    public static void init(Application app) {
        // This only logs the package name. No printer is added here.
        i("LMDSDK", "Log init: " + app.getPackageName());
    }

    public static void d(String tag, String msg) {
        for (ILogger logger : loggers) logger.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        for (ILogger logger : loggers) logger.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        for (ILogger logger : loggers) logger.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        for (ILogger logger : loggers) logger.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        for (ILogger logger : loggers) logger.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        for (ILogger logger : loggers) logger.e(tag, msg, tr);
    }

    public static void e(Throwable tr) {
        for (ILogger logger : loggers) logger.e(tr);
    }
}
