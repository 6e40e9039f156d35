package com.bralazo.common.log;

/**
 * 日志打印器
 */
public interface ILogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);

    /**
     * Logs a throwable alone, with no tag or message.
     */
    void e(Throwable tr);

    void destroy();
}
