/*
 * Generic single-method callback that receives one value of type T.
 */
package com.bralazo.common.callback;

public interface Executor<T> {
    void onExecute(T t);
}
