package com.bralazo.sdk.global.core;

/**
 * Result of an asynchronous step: code 0 is success, any other code an error with its message.
 */
public interface OnFinish<T> {
    /**
     * msg and data may be null. The shown wrappers pass null data on every error.
     */
    void onFinish(int code, String msg, T data);
}
