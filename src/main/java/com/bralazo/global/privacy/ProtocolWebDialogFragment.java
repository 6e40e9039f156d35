/*
 * Shows a web page full screen in a dialog with a localized title and a back row. The static
 * singleDialog field keeps at most one page open: ShowDialog ignores requests while a page is
 * showing, and dismiss clears the field so the next request can open one. The back row walks back
 * through the WebView's history and closes the dialog only at the first page. A fragment recreated
 * from saved state has no title or url and closes itself in onCreate.
 */
package com.bralazo.global.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.bralazo.common.log.Log;
import com.bralazo.sdk.global.dialog.LmdDialog;
import com.bralazo.sdk.global.privacy.R;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.local.LocalizedTextResolver;

public class ProtocolWebDialogFragment extends DialogFragment {
    /**
     * The page currently open, or null; dismiss and the back row clear it.
     */
    private static ProtocolWebDialogFragment singleDialog;
    private final LocalizedTextResolver title;
    private final String url;
    /**
     * Kept so the back row can check and step through its history.
     */
    private WebView webview;

    public ProtocolWebDialogFragment(LocalizedTextResolver title, String url) {
        this.title = title;
        this.url = url;
    }

    /**
     * Constructor the framework calls on recreation; it leaves the title null and the url empty.
     */
    public ProtocolWebDialogFragment() {
        this.title = null;
        this.url = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after a rotation or a restore: the title and url are gone, so the page closes
        // instead of showing blank.
        if (savedInstanceState != null) {
            // The overridden dismiss also clears singleDialog, so ShowDialog can open a page
            // again.
            dismiss();
        }
    }

    /**
     * Makes the window cover the whole screen. It sets transparent system bars and lays content
     * out under the status and navigation bars. The navigation bar is hidden and comes back only
     * briefly after a swipe (immersive sticky). Width and height are MATCH_PARENT, and on Android
     * P and later content also draws into display cutouts on the short edges.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog d = getDialog();
        if (d == null || d.getWindow() == null) {
            return;
        }

        Window window = d.getWindow();
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(option); // 隐藏虚拟按键，保持全屏
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // The edited params take effect on the window only after setAttributes.
        window.setAttributes(params);

    }

    /**
     * Pins the window to the top. Outside taps, cancel and the back key's release are all blocked,
     * while the back gesture on API 33 and later closes the page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Dialog d = getDialog();
        Window window = d.getWindow();
        View v = inflater.inflate(R.layout.global_privacy_lmd_protocol_webview, container, false);
        window.setGravity(Gravity.TOP);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
        if (Build.VERSION.SDK_INT >= 33) {
            Log.d("LMDSDK", "Register privacy policy back pressed listener in onCreateView at ProtocolWebDialogFragment." + getDialog());
            getDialog().getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, new OnBackInvokedCallback(){
                @Override
                public void onBackInvoked() {
                    Log.d("LMDSDK", "Back pressed invoked from OnBackInvokedDispatcher at ProtocolWebDialogFragment." + getDialog());
                    dismiss();
                }
            });
        }
        getDialog().setOnKeyListener((dialog, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                Log.d("LMDSDK", "返回按键不处理");
                return true;
            }
            return false;
        });
        initView(v);
        return v;
    }

    /**
     * A call while a page is open does nothing, even with a different url; for example, tapping
     * the user agreement link while the privacy page shows leaves the privacy page in place.
     */
    public static void ShowDialog(Activity activity, LocalizedTextResolver title, String url) {
        if (singleDialog == null) {
            singleDialog = new ProtocolWebDialogFragment(title, url);
            FragmentManager fragmentManager = activity.getFragmentManager();
            FragmentTransaction tran = fragmentManager.beginTransaction();
            singleDialog.show(tran, "ProtocolDialog");
        }
    }

    /**
     * Enables JavaScript, turns caching off so each open loads the page from the network, and
     * keeps DOM storage off. A wide viewport with overview mode fits the page to the screen width,
     * and zoom controls are available.
     */
    protected void initView(View view) {
        webview = view.findViewById(R.id.ug_protocol_content);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(false);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient());
        webview.loadUrl(url);
        TextView titleView = view.findViewById(R.id.ug_protocol_title);
        Localized.setLocalText(titleView, title);
        LinearLayout linearLayout = view.findViewById(R.id.ug_p_back);
        // Steps back through the page history first; only at the first page does it clear
        // singleDialog and close.
        linearLayout.setOnClickListener(v -> {
            if (webview.canGoBack())
                webview.goBack();
            else {
                singleDialog = null;
                dismiss();
            }
        });
    }

    /**
     * Supplies an LmdDialog in place of the default dialog.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new LmdDialog(getActivity());
    }

    /**
     * Every close through dismiss frees the single slot, so ShowDialog can show a new page.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        singleDialog = null;
    }

}
