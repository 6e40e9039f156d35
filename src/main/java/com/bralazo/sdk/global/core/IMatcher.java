package com.bralazo.sdk.global.core;

public interface IMatcher<T> {
    /**
     * Returns true for an item that meets the condition. False skips it.
     */
    boolean onMatch(T item);
}
