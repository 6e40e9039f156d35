/*
 * Stand-in for Google Play services' Task: the result of an asynchronous call. This one is
 * already finished when handed out; completion listeners are called on the main thread, as the
 * real one calls them.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    private Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** Made by the other stand-ins: a task finished with a result. */
    public static <T> Task<T> forResult(T result) {
        return new Task<>(result, null);
    }

    /** Made by the other stand-ins: a task finished with a failure. */
    public static <T> Task<T> forException(Exception exception) {
        return new Task<>(null, exception);
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    public TResult getResult() {
        if (exception != null) {
            // A failed task throws IllegalStateException here, unlike Play services, which throws
            // RuntimeExecutionException.
            throw new IllegalStateException("Task failed", exception);
        }
        return result;
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        return this;
    }
}
