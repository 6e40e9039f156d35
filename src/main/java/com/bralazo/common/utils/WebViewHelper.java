/*
 * Warms up the WebView provider once by building and destroying a throwaway WebView on the main
 * thread. It then creates and tears down WebViews. sInitialized is checked without locking first
 * and checked again under LOCK, and creation and destruction also hold LOCK. A failed warm-up
 * leaves the flag false, so the next call tries again.
 */
package com.bralazo.common.utils;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.bralazo.common.log.Log;

/**
 * WebView 初始化辅助类。
 * <p>
 * 保证 WebView provider 只初始化一次。
 */
public final class WebViewHelper {

    private WebViewHelper() {
    }

    /**
     * volatile lets the unlocked fast-path check see the value written inside the synchronized
     * block.
     */
    private static volatile boolean sInitialized = false;
    private static final Object LOCK = new Object();

    /**
     * 确保 WebView provider 仅被初始化一次。
     * <p>
     * 应在应用第一个 WebView 创建前调用。
     */
    public static void ensureInitialized(Context context) {
        if (sInitialized || context == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 切换到主线程执行
            UiUtils.runInUiThread(context, () -> WebViewHelper.ensureInitialized(context));
            return;
        }
        synchronized (LOCK) {
            // A call queued from a background thread can run after another call has already
            // completed initialization.
            if (sInitialized) {
                return;
            }
            // 触发 provider 初始化
            try {
                // The application context keeps the throwaway view from referencing the caller's
                // Activity.
                WebView webView = new WebView(context.getApplicationContext());
                webView.destroy();
                // Reached only if construction and destroy succeed; after an exception the flag
                // stays false.
                sInitialized = true;
                Log.d("LMDSDK", "WebView provider initialized.");
            } catch (Exception e) {
                Log.e("LMDSDK", "Failed to initialize WebView provider.", e);
            }
        }
    }

    /**
     * 创建 WebView 实例。
     * <p>
     * 该方法强制在主线程执行，并在创建前触发 provider 初始化。
     */
    public static WebView createWebView(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null.");
        }
        // Unlike ensureInitialized, this throws instead of switching threads, because the new
        // instance must be returned synchronously.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("WebView must be created on the main thread.");
        }
        ensureInitialized(context);
        synchronized (LOCK) {
            // Uses the caller's context, not the application context used for the warm-up view.
            return new WebView(context);
        }
    }

    /**
     * 销毁 WebView，并将其从父布局中移除。
     */
    public static void destroyWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        // Loading is stopped and the clients are cleared before the view is detached from its
        // parent, and destroy() runs last, after the view has left the hierarchy.
        Runnable task = () -> {
            synchronized (LOCK) {
                try {
                    webView.stopLoading();
                    webView.setWebChromeClient(null);
                    webView.setWebViewClient(null);
                    webView.removeAllViews();
                    ViewParent parent = webView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(webView);
                    }
                    webView.destroy();
                } catch (Exception e) {
                    Log.e("LMDSDK", "Failed to destroy WebView.", e);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            // Off the main thread, the task is posted through the WebView itself, so destruction
            // happens later, after this method returns.
            UiUtils.runInUiThread(webView, task);
        }
    }

}
