/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): its web view. The page is handed to the
 * device's browser; only http(s) addresses are shown.
 */
package com.fivexgames.sdk.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.fivexgames.sdk.Errors;
import com.fivexgames.sdk.GCError;

import java.util.HashMap;

public class GCWebView {
    public static final GCWebView INSTANCE = new GCWebView();

    public void showWebView(Activity activity, String url, GCWebViewListener listener) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || !("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) || uri.getHost() == null) {
            listener.failed(new Errors(GCError.Unknown, "invalid url: " + url, 400L));
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            listener.success(new HashMap<>());
        } catch (ActivityNotFoundException e) {
            listener.failed(new Errors(GCError.Unknown, "no browser: " + e.getMessage(), 404L));
        }
    }
}
