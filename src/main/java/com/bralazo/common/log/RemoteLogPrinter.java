/*
 * Queues log entries and sends them in batches from a background timer. print adds an entry to a
 * synchronized list and starts the timer on first use. Each tick, LogPrintTask drains the list
 * through getAndClear, joins the entries into one JSON array string, and posts it under the key
 * "log". stop cancels the timer, and a later print starts a new one.
 */
package com.bralazo.common.log;

import com.bralazo.common.http.HttpClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 远程日志打印器，保存缓存日志，并将日志发送到远程服务器。
 */
public class RemoteLogPrinter {

    private List<LogInfo> logs;

    private String url;

    private boolean running;

    private int interval = 1000;

    private Timer timer;

    public RemoteLogPrinter() {
    }

    public RemoteLogPrinter(String url, int interval) {
        super();
        this.logs = Collections.synchronizedList(new ArrayList<LogInfo>());
        this.url = url;
        this.interval = interval;
    }

    /**
     * Starts the timer before queueing, so the first entry is picked up by the next tick.
     */
    public void print(LogInfo log) {
        start();
        synchronized (logs) {
            logs.add(log);
        }
    }

    /**
     * 实时打印日志
     *
     * @param log
     */
    public void printImmediate(String url, LogInfo log) {
        // Sends a single entry at once to the given url, bypassing the queue and the url field.
        Map<String, Object> map = new HashMap<>();
        map.put("log", log.toJSON());
        HttpClient.getInstance().post(url, map, null);
    }

    public List<LogInfo> getAndClear() {
        // Copy and clear happen under one lock, so an entry added concurrently lands either in
        // this batch or the next, never lost between them.
        synchronized (logs) {
            List<LogInfo> ret = new ArrayList<LogInfo>(logs);
            logs.clear();
            return ret;
        }
    }

    /**
     * 启动日志打印器
     */
    public synchronized void start() {
        // Guarded by the object's monitor, so concurrent print calls create only one Timer.
        if (running) {
            return;
        }

        running = true;
        LogPrintTask task = new LogPrintTask();
        // A daemon timer does not keep the process alive. The first run comes after 100 ms, then
        // every interval ms.
        timer = new Timer(true);
        timer.scheduleAtFixedRate(task, 100, interval);
    }

    /**
     * 停止日志打印器
     */
    public synchronized void stop() {
        // A cancelled Timer cannot be reused, so start builds a fresh one after this.
        if (timer != null) {
            timer.cancel();
        }
        running = false;
    }

    class LogPrintTask extends TimerTask {

        @Override
        public void run() {
            try {
                List<LogInfo> batch = getAndClear();
                if (batch.size() > 0) {
                    StringBuilder buffer = new StringBuilder();
                    buffer.append("[");
                    for (LogInfo log : batch) {
                        buffer.append(log.toJSON()).append(",");
                    }
                    // Drops the trailing comma; two entries A and B give "[A,B]".
                    buffer.deleteCharAt(buffer.length() - 1).append("]");

                    /* 发送打印命令到服务器 */
                    Map<String, Object> map = new HashMap<>();
                    map.put("log", buffer.toString());
                    HttpClient.getInstance().post(url, map, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure stops the timer; the next print call restarts it.
                stop();
            }
        }

    }
}
