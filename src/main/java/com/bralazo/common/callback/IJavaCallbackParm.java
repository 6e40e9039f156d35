/*
 * Like IJavaCallback, but Finish delivers a result of type T.
 */
package com.bralazo.common.callback;

public interface IJavaCallbackParm<T> {

    public void Finish(T result);

    public void Error(int code, String msg);
}
