/*
 * Shows a dialog that hosts a WebView loading a captcha page, and turns the page's result into a
 * Captcha for the caller. requestCaptcha checks the context, moves to the main thread, dismisses
 * any dialog it still tracks, then shows a new TencentCaptchaDialog. The dialog's onCreate builds
 * the WebView, picks the app id and page URL, and registers a JsBridge as "CaptchaObj". The page
 * reads the id and language through the bridge and reports through captchaEvent, whose callback
 * dismisses the dialog before forwarding to the caller. A close tap, a WebView creation failure or
 * unparsable JSON all report code -1.
 */
package com.bralazo.sdk.global.ui.captcha;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bralazo.common.data.LmdJsonObject;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.StringUtils;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.common.utils.WebViewHelper;
import com.bralazo.config.CaptchaConfig;
import com.bralazo.sdk.global.captcha.Captcha;
import com.bralazo.sdk.global.captcha.CaptchaProvider;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.dialog.LmdDialog;
import com.bralazo.sdk.global.ui.Config;
import com.bralazo.sdk.global.ui.JieLan2.R;

import java.util.Locale;

import org.json.JSONObject;

public class TencentCaptchaProvider implements CaptchaProvider {
    /**
     * The last dialog this provider showed. It is cleared only when that same dialog detaches, so
     * a newer dialog is never cleared by an older one's detach.
     */
    private TencentCaptchaDialog mTencentCaptchaDialog;

    @Override
    public String getCaptchaType() {
        // The same tag is set on each Captcha that JsBridge builds.
        return "tencent";
    }

    /**
     * Wraps the server-supplied params JSON. Both getters return null when their key is absent.
     */
    private static class TencentCaptchaParams extends LmdJsonObject {

        public TencentCaptchaParams(JSONObject json) {
            super(json);
        }

        public String getAppId() {
            return optString("app_id", null);
        }

        public String getWebUrl() {
            return optString("web_url", null);
        }
    }


    @Override
    public void requestCaptcha(
            Activity context,
            CaptchaConfig.FuncCaptcha funcCaptcha,
            OnFinish<Captcha> callback) {
        // With a null context nothing is shown and the callback gets -1 at once.
        if (context == null) {
            Log.e("LMDSDK", "Fail request TencentCaptcha while context invalid." +
                    (callback != null));
            Utils.applyIfNotNull(callback, c -> c.onFinish(-1, "Context invalid.", null));
            return;
        }

        // The dialog and WebView are built on the main thread. From any other thread the whole
        // call is reposted and this invocation returns, so the reposted call passes this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.d("LMDSDK", "Request TencentCaptcha in UI thread.");
            UiUtils.runInUiThread(context, () -> requestCaptcha(context, funcCaptcha, callback));
            return;
        }

        // A null funcCaptcha leaves captchaParams null, which makes the dialog fall back to the
        // Config values.
        TencentCaptchaParams captchaParams = funcCaptcha != null ?
                funcCaptcha.getParams(TencentCaptchaParams::new) : null;

        Log.d("LMDSDK", "Show request TencentCaptcha dialog.");
        WebViewHelper.ensureInitialized(context);

        // Any earlier dialog is dismissed first, so two captcha pages never stack.
        TencentCaptchaDialog current = mTencentCaptchaDialog;
        if (current != null) {
            Log.d("LMDSDK", "Dismiss current captcha dialog before show." +
                    "isShowing=" + current.isShowing());
            if (current.isShowing()) {
                current.dismiss();
            }
            // The field is cleared before the new dialog exists. When the old dialog later
            // detaches, its identity check fails against the new one and leaves the field alone.
            mTencentCaptchaDialog = null;
        }

        TencentCaptchaDialog dialog = new TencentCaptchaDialog(context, captchaParams, callback) {
            @Override
            public void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                Log.d("LMDSDK", "Tencent captcha dialog onDetachedFromWindow." +
                        (this == mTencentCaptchaDialog));
                if (this == mTencentCaptchaDialog) {
                    mTencentCaptchaDialog = null;
                }
            }
        };

        // Dialog.show runs onCreate, so the content is built before the field points at this
        // dialog.
        dialog.show();
        mTencentCaptchaDialog = dialog;
    }

    /**
     * A dialog with a loading spinner and a WebView in a container. The WebView stays hidden until
     * the page becomes visible or finishes loading.
     */
    static class TencentCaptchaDialog extends LmdDialog {

        private final TencentCaptchaParams mParams;
        private final OnFinish<Captcha> mOnCaptchaRequestFinish;
        private AnimationDrawable mLoadingAnimation;
        private ImageView mLoadingView;
        private ViewGroup mWebViewContainer;
        private WebView mWebView;

        TencentCaptchaDialog(Context context,
                             TencentCaptchaParams params,
                             OnFinish<Captcha> callback) {
            super(context);
            mParams = params;
            mOnCaptchaRequestFinish = callback;
        }

        /**
         * Ends the flow on a setup failure: the dialog is dismissed before the caller hears -1, so
         * the caller never sees a stale dialog.
         */
        private void notifyCaptchaError(String message) {
            Log.e("LMDSDK", "Tencent captcha failed." + message);
            // 避免弹框一直存在
            dismiss();
            Utils.applyIfNotNull(mOnCaptchaRequestFinish, c -> c.onFinish(-1, message, null));
        }

        @Override
        public void dismiss() {
            // The WebView is destroyed and its field nulled before the dialog closes, so a late
            // showCaptchaContent finds no view to reveal.
            WebViewHelper.destroyWebView(mWebView);
            mWebView = null;
            super.dismiss();
        }

        /**
         * Same outcome as notifyCaptchaError: the dialog is dismissed and the caller gets -1 with
         * the given message.
         */
        private void performUserCancel(String message) {
            Log.d("LMDSDK", "Perform user cancel captcha." + message);
            // 避免弹框一直存在
            dismiss();
            Utils.applyIfNotNull(mOnCaptchaRequestFinish, c -> c.onFinish(-1, message, null));
        }

        /**
         * Returns the BCP 47 tag of the first configured locale, such as "en-US", and null if that
         * entry is null. The page reads it through JsBridge.getLanguage.
         */
        private String getLanguage() {
            Configuration configuration = getResources().getConfiguration();
            LocaleList locales = configuration.getLocales();
            Locale primaryLocale = locales.get(0);
            return primaryLocale != null ? primaryLocale.toLanguageTag() : null;
        }

        private void showCaptchaContent() {
            // Swaps the spinner for the page. It may run twice, from the commit-visible and
            // page-finished callbacks, which is harmless because both steps only set state.
            hideCaptchaLoading();
            WebView webView = mWebView;
            if (webView != null) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        private void hideCaptchaLoading() {
            ImageView loadingView = mLoadingView;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            // Null when the loading drawable was not an AnimationDrawable, in which case hiding
            // the view is enough.
            AnimationDrawable animation = mLoadingAnimation;
            if (animation != null) {
                animation.stop();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.lmd_sdk_tencent_captcha);

            View closeView = findViewById(R.id.ug_layout_tencent_captcha_closeIV);
            mWebViewContainer = findViewById(R.id.ug_layout_tencent_captcha_container);
            mLoadingView = findViewById(R.id.ug_layout_tencent_captchaLoadingIV);
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setImageResource(R.drawable.lmd_ui_loading);
            Drawable drawable = mLoadingView.getDrawable();
            AnimationDrawable animationDrawable = null;
            // The spinner animates only if the resource inflates to an AnimationDrawable.
            if (drawable instanceof AnimationDrawable) {
                animationDrawable = (AnimationDrawable) drawable;
                animationDrawable.start();
            }
            mLoadingAnimation = animationDrawable;

            WebView webView;
            // If creating or attaching the WebView throws, the dialog is dismissed, -1 is
            // reported, and the close listener and page load are skipped.
            try {
                webView = WebViewHelper.createWebView(getContext());
                mWebViewContainer.addView(
                        webView,
                        new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                mWebView = webView;
                // INVISIBLE rather than GONE keeps the WebView laid out at full size while the
                // spinner shows.
                webView.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                Log.e("LMDSDK", "Failed to create Tencent captcha WebView.", e);
                notifyCaptchaError("WebView unavailable.");
                return;
            }

            Log.d("LMDSDK", "Request TencentCaptcha.");
            closeView.setOnClickListener(v -> performUserCancel("User close TencentCaptcha view."));

            WebSettings webSettings = webView.getSettings();
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);

            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);

            // The captcha page is fetched fresh on every dialog.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            // JavaScript is needed both for the page itself and for it to call the CaptchaObj
            // bridge.
            webSettings.setJavaScriptEnabled(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Page console output is routed to the log. Returning true marks each message
                    // as handled.
                    Log.d("LMDSDK", consoleMessage.message() +
                            " -- From line " + consoleMessage.lineNumber() +
                            " of " + consoleMessage.sourceId());
                    return true;
                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    showCaptchaContent();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Falls back to page-finished for loads where the commit callback did not
                    // reveal the view. The visibility check skips a second reveal, and the null
                    // check covers a dismissed dialog.
                    if (mWebView != null && mWebView.getVisibility() != View.VISIBLE) {
                        showCaptchaContent();
                    }
                }
            });

            String appId = Config.TENCENT_CAPTCHA_ID;
            String webUrl = Config.TENCENT_CAPTCHA_HTML;

            String appIdFromParams = mParams != null ? mParams.getAppId() : null;
            String webUrlFromParams = mParams != null ? mParams.getWebUrl() : null;
            String language = getLanguage();

            // If either server value is non-empty, both server values replace the packaged pair
            // together. Only when both are null or empty do the Config values apply.
            if ((appIdFromParams != null && !appIdFromParams.isEmpty()) ||
                    (webUrlFromParams != null && !webUrlFromParams.isEmpty())) {
                Log.d("LMDSDK", "Tencent captcha use server config params." +
                        "language=" + language);
                appId = appIdFromParams;
                webUrl = webUrlFromParams;
            } else {
                Log.d("LMDSDK", "Tencent captcha use package config params." +
                        "language=" + language);
            }

            // The bridge must be added before loadUrl, because a WebView exposes an added
            // interface only from the next page load. Its callback dismisses the dialog, then
            // forwards the code, message and Captcha unchanged.
            webView.addJavascriptInterface(new JsBridge(
                    appId, language,
                    (code, message, response) -> {
                        dismiss();
                        Utils.applyIfNotNull(mOnCaptchaRequestFinish, c -> c.onFinish(code, message, response));
                    }), "CaptchaObj");

            webView.loadUrl(webUrl);
            Log.d("LMDSDK", "Show tencent captcha dialog." + StringUtils.getSubPrefix(appId, 3) +
                    " " + StringUtils.getSubPrefix(webUrl, 10));
        }
    }

    /**
     * Exposes three methods to the page's JavaScript. WebView calls such methods on its own
     * background thread, not the main thread, so mCallback also runs there.
     */
    static class JsBridge {
        private final String mAppId;
        private final String mLanguage;
        private final OnFinish<Captcha> mCallback;

        public JsBridge(String appId, String language, OnFinish<Captcha> callback) {
            mAppId = appId;
            mLanguage = language;
            mCallback = callback;
        }

        @JavascriptInterface
        public void captchaEvent(String message) {
            Log.d("LMDSDK", "TencentCaptcha JS Callback." + message +
                    " " + (message != null ? message.length() : -1));
            Captcha captcha = null;
            // Blank or null input yields a Captcha with null params; invalid JSON leaves captcha
            // null and fails with -1.
            try {
                // Trimming turns whitespace-only input into an empty string, which then skips JSON
                // parsing.
                message = message != null ? message.trim() : null;
                JSONObject params = message != null && !message.isEmpty() ?
                        new JSONObject(message) : null;
                captcha = new Captcha();
                captcha.setCaptchaType("tencent");
                captcha.setParams(params);
            } catch (Exception e) {
                Log.e("LMDSDK", "Exception parse TencentCaptcha JS Callback." + message);
                e.printStackTrace();
            } finally {
                // 无论解析结果如何都回调
                Captcha finalCaptcha = captcha;
                Utils.applyIfNotNull(mCallback, c -> c.onFinish(finalCaptcha != null ? 0 : -1, null, finalCaptcha));
            }
        }
        /**
         * Read by the page to get the app id chosen in onCreate, which may be null when only the
         * server URL was set.
         */
        @JavascriptInterface
        public String getCaptchaId() {
            return mAppId;
        }
        /**
         * Read by the page. Null when the device's first locale entry was null.
         */
        @JavascriptInterface
        public String getLanguage() {
            return mLanguage;
        }

    }
}
