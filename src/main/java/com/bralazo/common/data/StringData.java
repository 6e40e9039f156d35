/*
 * Mutable string box, where the no-arg constructor leaves value null.
 */
package com.bralazo.common.data;

public class StringData {
    public String value;

    public StringData() {
    }

    public StringData(String value) {
        this.value = value;
    }
}
