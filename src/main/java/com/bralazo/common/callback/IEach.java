/*
 * Receives a single item of type T through Item.
 */
package com.bralazo.common.callback;

public interface IEach<T> {

    public void Item(T t);
}
