/*
 * Conditional-invocation helpers built on Transformer and Executor. runIf and applyIf call the
 * action only when the condition yields Boolean.TRUE. The null-check variants wrap a test on value
 * into that condition. The run variants return the action's result or null, and the apply variants
 * return nothing.
 */
package com.bralazo.common.utils;

import com.bralazo.common.callback.Executor;
import com.bralazo.common.callback.Transformer;

public final class Utils {

    /**
     * The result is null both when value is non-null and when the action itself returns null, so
     * callers cannot distinguish the two. The action always receives null.
     */
    public static <T, R> R runIfNull(T value, Transformer<Void, R> posInvocation) {
        return posInvocation != null ? runIf(v -> value == null, v -> posInvocation.onTransform(null)) : null;
    }

    public static <T, R> R runIfNotNull(T value, Transformer<T, R> posInvocation) {
        return posInvocation != null ? runIf(v -> value != null, v -> posInvocation.onTransform(value)) : null;
    }

    public static <R> R runIf(Transformer<Void, Boolean> condition, Transformer<Void, R> posInvocation) {
        // The condition is evaluated only when both arguments are non-null, and a null Boolean
        // from the condition counts as false.
        Boolean valid = condition != null && posInvocation != null ? condition.onTransform(null) : null;
        return valid != null && valid ? posInvocation.onTransform(null) : null;
    }

    public static <T> void applyIfNull(T value, Executor<T> posInvocation) {
        if (posInvocation != null) {
            // The executor only ever receives null here, because it runs only when value is null.
            applyIf(v -> value == null, v -> posInvocation.onExecute(value));
        }
    }

    public static <T> void applyIfNotNull(T value, Executor<T> posInvocation) {
        if (posInvocation != null) {
            applyIf(v -> value != null, v -> posInvocation.onExecute(value));
        }
    }

    public static void applyIf(Transformer<Void, Boolean> condition, Executor<Void> posInvocation) {
        Boolean valid = condition != null && posInvocation != null ? condition.onTransform(null) : null;
        if (valid != null && valid) {
            posInvocation.onExecute(null);
        }
    }

    /**
     * 尝试将 {@code T} 类型转化为 {@code R} 类型
     *
     * @param origin 原类型
     * @param transformer 类型转化器
     * @return 目标类型
     */
    public static <T, R> R transform(T origin, Transformer<T, R> transformer) {
        return transformer != null ? transformer.onTransform(origin) : null;
    }

    /**
     * Returns null for a null origin, a null target or a non-instance, instead of throwing
     * ClassCastException.
     */
    public static <T, R> R as(T origin, Class<R> target) {
        return origin != null && target != null && target.isInstance(origin) ? target.cast(origin) : null;
    }

}
