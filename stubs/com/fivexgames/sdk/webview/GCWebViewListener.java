/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the web view result listener.
 */
package com.fivexgames.sdk.webview;

import com.fivexgames.sdk.Errors;

import java.util.HashMap;

public interface GCWebViewListener {
    void success(HashMap<String, String> hashMap);

    void failed(Errors errInfo);
}
