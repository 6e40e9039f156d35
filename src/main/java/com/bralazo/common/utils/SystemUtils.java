package com.bralazo.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.bralazo.common.log.Log;

/**
 * 系统级操作工具类
 */
public final class SystemUtils {

    /**
     * 退出当前 Activity 所属任务并结束进程。
     * <p>
     * 会先通过 {@link Activity#finishAffinity()} 结束整个任务栈，
     * 再延迟约 {@code 200ms} 调用 {@link System#exit(int)} 结束应用进程。
     *
     * @param activity 当前触发退出的 Activity
     */
    public static void exitApp(Activity activity) {
        exitApp(activity, false);
    }

    /**
     * 退出当前 Activity 所属任务并结束进程。
     * <p>
     * 该方法先调用 {@link Activity#finishAffinity()}，必要时再调用
     * {@link Activity#finishAndRemoveTask()}，最后 {@code 200ms} 后退出进程。
     *
     * @param activity 当前触发退出的 Activity
     * @param removeFromRecents 是否同时从最近任务列表中移除
     */
    public static void exitApp(Activity activity, boolean removeFromRecents) {
        // The process exit is scheduled even with a null Activity, so the app still terminates.
        if (activity == null) {
            Log.d("LMDSDK", "Ignore finishAffinity before exit app while activity invalid.");
        } else {
            Log.d("LMDSDK", "FinishAffinity before exit app.");
            activity.finishAffinity();
            if (removeFromRecents) {
                activity.finishAndRemoveTask();
            }
        }
        // 延时退出进程
        Handler handler = new Handler(Looper.getMainLooper());
        // The 200ms delay gives the finish calls a chance to run on the main thread before
        // System.exit(0) kills the process.
        handler.postDelayed(() -> {
            Log.d("LMDSDK", "Delay exit app.");
            System.exit(0);
        }, 200);
    }

}
