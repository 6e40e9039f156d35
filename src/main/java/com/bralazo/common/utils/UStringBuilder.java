package com.bralazo.common.utils;

/**
 * 可链式追加的字符串拼接
 */
public class UStringBuilder {
    private final StringBuilder builder = new StringBuilder();

    public int length() {
        return builder.length();
    }

    /**
     * Returns this so calls can be chained. A null text appends "null", as StringBuilder does.
     */
    public UStringBuilder append(String text) {
        builder.append(text);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
