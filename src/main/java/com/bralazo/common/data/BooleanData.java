/*
 * Mutable boolean box, where the no-arg constructor starts the value at false.
 */
package com.bralazo.common.data;

public class BooleanData {
    public boolean value;

    public BooleanData() {
        this(false);
    }

    public BooleanData(boolean value) {
        this.value = value;
    }
}
