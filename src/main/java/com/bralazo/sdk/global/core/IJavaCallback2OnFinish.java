package com.bralazo.sdk.global.core;

import com.bralazo.common.callback.IJavaCallback;

/**
 * OnFinish over an IJavaCallback: code 0 calls Finish, any other code Error. The data is dropped.
 */
public class IJavaCallback2OnFinish<T> implements OnFinish<T> {
    private final IJavaCallback mCallback;

    public IJavaCallback2OnFinish(IJavaCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onFinish(int code, String msg, T data) {
        // A null callback drops the result silently.
        if (mCallback == null) return;
        if (code == 0) {
            // Finish takes no argument, which is why the data never reaches the callback.
            mCallback.Finish();
        } else {
            mCallback.Error(code, msg);
        }
    }
}
