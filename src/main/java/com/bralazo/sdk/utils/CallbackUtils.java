/*
 * Null-tolerant helpers that deliver a success or error result to one of three callback shapes:
 * IJavaCallbackParm with a payload, OnFinish with a single (code, message, data) method, and
 * IJavaCallback with no payload. Each method does nothing when the callback is null, so callers
 * can pass an optional callback without checking it first. The overloads without a message pass a
 * null errString, and the finish methods treat code 0 as success.
 */
package com.bralazo.sdk.utils;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.sdk.global.core.OnFinish;

public final class CallbackUtils {
    public static <T> void finishSuccess(T data, IJavaCallbackParm<T> callback) {
        if(callback != null)
            callback.Finish(data);
    }

    public static <T> void finishError(int error, IJavaCallbackParm<T> callback) {
        finishError(error, null, callback);
    }

    public static <T> void finishError(int error, String errString, IJavaCallbackParm<T> callback) {
        if(callback != null)
            callback.Error(error, errString);
    }

    /**
     * OnFinish has one entry point, so success is signalled as code 0 with a null message
     * alongside the data.
     */
    public static <T> void finishSuccess(T data, OnFinish<T> callback) {
        if(callback != null)
            callback.onFinish(0, null, data);
    }

    public static <T> void finishError(int error, OnFinish<T> callback) {
        finishError(error, null, callback);
    }

    public static <T> void finishError(int error, String errString, OnFinish<T> callback) {
        if(callback != null)
            callback.onFinish(error, errString, null);
    }

    public static void finishSuccess(IJavaCallback callback) {
        if(callback != null)
            callback.Finish();
    }

    public static void finishError(int error, IJavaCallback callback) {
        finishError(error, null, callback);
    }

    public static void finishError(int error, String errString, IJavaCallback callback) {
        if(callback != null)
            callback.Error(error, errString);
    }

    public static void finish(int error, String errString, IJavaCallback callback) {
        if(callback == null)
            return;
        // Only zero counts as success; any other code, negative ones included, goes to Error
        // together with errString.
        if(error == 0)
            callback.Finish();
        else
            callback.Error(error, errString);
    }

    public static <T> void finish(int error, String errString, T data, IJavaCallbackParm<T> callback) {
        if(callback == null)
            return;
        if(error == 0)
            callback.Finish(data);
        else
            callback.Error(error, errString);
    }

    public static <T> void finish(int error, String errString, T data, OnFinish<T> callback) {
        if(callback == null)
            return;
        // Unlike the other finish overloads, the code and data are forwarded unchanged, so a
        // nonzero code still carries data and the receiver decides what it means.
        callback.onFinish(error, errString, data);
    }
}
