/*
 * Adapts IJavaCallbackParm<T> to a string callback. Finish serializes the result to JSON with a
 * new Gson on each call and passes the text on. Error logs the code and message but forwards only
 * the code.
 */
package com.bralazo.common.callback;

import android.util.Log;

import com.google.gson.Gson;

public class ProxyCallbackToJavaCallbackString<T> implements IJavaCallbackParm<T> {
    private ICSharpProxyCallbackString callback;

    public ProxyCallbackToJavaCallbackString(ICSharpProxyCallbackString callback) {
        this.callback = callback;
    }

    @Override
    public void Finish(T t) {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(t);
        callback.Finish(jsonStr);
    }

    @Override
    public void Error(int code, String msg) {
        if (msg != null && !msg.isEmpty()) {
            Log.d("error_msg","code: " + code + "  msg: " + msg);
        } else {
            Log.d("error_msg","code: " + code);
        }

        callback.Error(code);
    }
}
