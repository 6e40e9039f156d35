/*
 * Wraps an IJavaCallback so it is reported at most once: either the caller calls Finish or Error,
 * or after timeout milliseconds a Timer reports Finish or error 2006 "time out", chosen by
 * timeoutDoFinish. Passing the previous instance frees it first and cancels its timer. Every state
 * change locks the wrapped callback.
 */
package com.bralazo.sdk;

import android.util.Log;

import com.bralazo.common.callback.IJavaCallback;

import java.util.Timer;
import java.util.TimerTask;

public class TimeOutCallback {
    private Timer timer;
    private boolean isFree = false;
    private final IJavaCallback callback;

    public TimeOutCallback(TimeOutCallback last, boolean timeoutDoFinish, IJavaCallback callback, int timeout){
        this.callback = callback;

        if (last != null)
            last.Free();

        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Log.d("LMDSDK", "timeout");
                if (timeoutDoFinish)
                    Finish();
                else
                    Error(2006,  "time out");
            }
        };
        timer.schedule(timerTask, timeout);
    }

    public void Free(){
        synchronized (callback){
            isFree = true;
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    public void Finish(){
        synchronized (callback){
            // Free runs inside the lock and sets isFree, so any later Finish or Error, including
            // the timer's, returns without calling back.
            if (isFree) return;
            callback.Finish();
            Free();
        }
    }

    public void Error(int errorCode,  String errorInfo){
        synchronized (callback){
            if (isFree) return;
            callback.Error(errorCode, errorInfo);
            Free();
        }
    }
}
