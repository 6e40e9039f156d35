/*
 * Implements ILogger by wrapping each call in a LogInfo tagged DEBUG, INFO, WARNING or ERROR and
 * queueing it on a RemoteLogPrinter. That printer posts batches to the url every interval
 * milliseconds. destroy stops its timer.
 */
package com.bralazo.common.log;

public class RemoteLogger implements ILogger {

    private RemoteLogPrinter printer;

    public RemoteLogger(String url, int interval) {
        super();
        printer = new RemoteLogPrinter(url, interval);
    }

    @Override
    public void d(String tag, String msg) {
        printer.print(new LogInfo("DEBUG", tag, msg));
    }

    @Override
    public void i(String tag, String msg) {
        printer.print(new LogInfo("INFO", tag, msg));
    }

    @Override
    public void w(String tag, String msg) {
        printer.print(new LogInfo("WARNING", tag, msg));
    }

    @Override
    public void w(String tag, String msg, Throwable tr) {
        printer.print(new LogInfo("WARNING", tag, msg, tr));
    }

    @Override
    public void e(String tag, String msg) {
        printer.print(new LogInfo("ERROR", tag, msg));
    }

    @Override
    public void e(String tag, String msg, Throwable tr) {
        printer.print(new LogInfo("ERROR", tag, msg, tr));
    }

    @Override
    public void destroy() {
        printer.stop();
    }

    @Override
    public void e(Throwable tr) {
        // Uses the fixed tag "T1SDK" and the throwable's message as the text.
        printer.print(new LogInfo("ERROR", "T1SDK", tr.getMessage(), tr));
    }

}
