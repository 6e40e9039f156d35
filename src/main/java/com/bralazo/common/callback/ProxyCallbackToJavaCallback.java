/*
 * Adapts IJavaCallback to an ICSharpProxyCallback: both calls log first and then forward. Error
 * passes on only the code, so the message is kept only in the log. Unlike the payment adapter, it
 * reports no game event. setMessage only changes the text shown in the Finish log.
 */
package com.bralazo.common.callback;

import android.util.Log;

import com.bralazo.common.constants.Constants;

public class ProxyCallbackToJavaCallback implements IJavaCallback {
    private ICSharpProxyCallback callback;

    private String mMessage;

    public ProxyCallbackToJavaCallback(ICSharpProxyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void Finish() {
        Log.d(Constants.TAG, "ProxyCallbackToJavaCallback finish. callback: " + (callback != null) + "message: " + this.mMessage);
        callback.Finish();
    }

    @Override
    public void Error(int code, String msg) {
        if (msg != null && !msg.isEmpty()) {
            Log.d("error_msg","ProxyCallbackToJavaCallback callback: " + (callback != null) + " code: " + code + "  msg: " + msg);
        } else {
            Log.d("error_msg","ProxyCallbackToJavaCallback callback: " + (callback != null) + " code: " + code);
        }

        callback.Error(code);
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }
}
