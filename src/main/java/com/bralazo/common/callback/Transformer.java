/*
 * Converts one value of type F into a value of type T.
 */
package com.bralazo.common.callback;

public interface Transformer<F, T> {
    T onTransform(F from);
}
