package com.bralazo.sdk.global.core;

import com.bralazo.common.callback.IJavaCallbackParm;

/**
 * IJavaCallbackParm over an OnFinish: Finish reports code 0 with the data, Error its code and
 * message. A null OnFinish swallows both.
 */
public class OnFinish2JavaCallbackParm<T> implements IJavaCallbackParm<T> {
    private final OnFinish<T> mOnFinish;

    public OnFinish2JavaCallbackParm(OnFinish<T> onFinish) {
        mOnFinish = onFinish;
    }

    @Override
    public void Finish(T data) {
        // Success always carries a null message.
        if (mOnFinish != null) mOnFinish.onFinish(0, null, data);
    }

    @Override
    public void Error(int code, String msg) {
        // data is always null here, because Error carries none.
        if (mOnFinish != null) mOnFinish.onFinish(code, msg, null);
    }
}
