/*
 * Null-tolerant string helpers for prefix truncation, digit checks, numeric parsing with a
 * fallback value, and equality with configurable null and case handling.
 */
package com.bralazo.common.utils;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Null, empty or non-positive count returns origin unchanged. Otherwise a prefix is returned
     * only when origin is longer than count: ("abcdef", 3) gives "abc", but ("abc", 5) gives null.
     */
    public static String getSubPrefix(String origin, int count) {
        if (origin == null || count <= 0 || origin.isEmpty()) return origin;
        String last = null;
        int sub = Math.min(origin.length(), count);
        if (sub < origin.length()) {
            last = origin.substring(0, sub);
        }
        return last;
    }

    /**
     * Signs, spaces and decimal points fail the check, so "-5" and "1.0" both give false.
     */
    public static boolean isNumber(String value) {
        if (value == null || value.isEmpty()) return false;
        boolean num = true;
        for (char c : value.toCharArray()) {
            if (!Character.isDigit(c)) {
                num = false;
                break;
            }
        }
        return num;
    }

    public static int toInt(String target, int force) {
        return toInt(target, true, force);
    }

    /**
     * The long is narrowed to int, so "4294967297" (2^32 + 1) gives 1.
     */
    public static int toInt(String target, boolean checkNumber, int force) {
        return (int) toLong(target, checkNumber, force);
    }

    public static long toLong(String target, long force) {
        return toLong(target, true, force);
    }

    /**
     * With checkNumber false, non-digit text reaches parseLong and throws NumberFormatException.
     * Digit strings beyond the long range also throw.
     */
    public static long toLong(String target, boolean checkNumber, long force) {
        if (target == null || target.isEmpty()) return force;
        if (checkNumber) {
            if (!isNumber(target)) return force;
        }
        return Long.parseLong(target);
    }

    /**
     * When source is null, reverseNull true always gives false; otherwise the result is true only
     * if target is also null.
     */
    public static boolean isEquals(String target, String source, boolean ignoreCase, boolean reverseNull) {
        if (source != null) {
            return ignoreCase ? source.equalsIgnoreCase(target) : source.equals(target);
        } else if (reverseNull) {
            return false;
        } else {
            return target == null;
        }
    }
}
