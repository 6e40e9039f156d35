/*
 * Keeps every value in one SharedPreferences file named after the package name plus
 * "_preferences". The file is opened on first use and cached in a static field, so all getters and
 * setters share it. Each write uses commit(), which writes to disk synchronously on the calling
 * thread. putString skips empty keys or values, and delete skips empty keys.
 */
package com.bralazo.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class StoreUtils {

    /** 键值保存工具类 */
    private static SharedPreferences sp;

    /**
     * The Context from the first call decides the cached instance, and later contexts are used
     * only for this null check.
     */
    public static SharedPreferences getSharedPreferences(final Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static int getInt(final Context context, String key, int defValue) {
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void putInt(final Context context, String key, int value) {
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static boolean getBoolean(final Context context,String key,boolean defValue){
        return getSharedPreferences(context).getBoolean(key,defValue);
    }

    public static void putBoolean(final Context context,String key,boolean value){
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putBoolean(key,value);
        edit.commit();
    }

    public static String getString(final Context context, String key) {
        // A missing key yields "" rather than null, so callers cannot tell an absent key from an
        // empty stored value.
        return getSharedPreferences(context).getString(key, "");
    }

    public static void putString(final Context context, String key, String value) {
        // A null or empty value returns without writing, so putString cannot clear a string;
        // delete is the way to remove one.
        if (TextUtils.isEmpty(value)) return;
        if (TextUtils.isEmpty(key)) return;
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString(key, value);
        edit.commit();
    }

    public static void delete(final Context context, String key) {
        if (TextUtils.isEmpty(key)) return;
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.remove(key);
        edit.commit();
    }

    public static boolean contains(final Context context, String key) {
        return getSharedPreferences(context).contains(key);
    }
}
