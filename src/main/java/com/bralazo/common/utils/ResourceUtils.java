package com.bralazo.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.bralazo.common.log.Log;
import com.bralazo.sdk.local.LanguageManager;

import java.util.Locale;

/**
 * 资源读取工具：找不到的资源返回 null（或默认值），不抛异常
 */
public class ResourceUtils {
    /**
     * The value getIdentifier returns when no resource has the given name.
     */
    public static final int ID_NULL = 0;

    /** 当前 SDK 语言（如 zh-TW），SDK 语言未初始化时用系统语言 */
    public static String getCurrLanguage() {
        Locale locale = LanguageManager.getInstance().getCurrentLocale();
        return (locale != null ? locale : Locale.getDefault()).toLanguageTag();
    }

    public static String getString(Resources resources, int resId) {
        try {
            return resources.getString(resId);
        } catch (Resources.NotFoundException e) {
            Log.w("LMDSDK", "String not found: " + resId);
            return null;
        }
    }

    /**
     * formatArgs follow String.format rules for the resource text. A missing id is logged and
     * gives null.
     */
    public static String getString(Resources resources, int resId, Object... formatArgs) {
        try {
            return resources.getString(resId, formatArgs);
        } catch (Resources.NotFoundException e) {
            Log.w("LMDSDK", "String not found: " + resId);
            return null;
        }
    }

    public static String getString(Context context, int resId) {
        return getString(context.getResources(), resId);
    }

    /**
     * Unlike the other getters, a missing id returns def and logs nothing.
     */
    public static CharSequence getText(Resources resources, int resId, CharSequence def) {
        return resources.getText(resId, def);
    }

    public static Drawable getDrawable(Resources resources, int resId) {
        try {
            // A null theme loads the drawable without resolving any theme attributes.
            return resources.getDrawable(resId, null);
        } catch (Resources.NotFoundException e) {
            Log.w("LMDSDK", "Drawable not found: " + resId);
            return null;
        }
    }

    /** 按名字取 drawable 资源 */
    public static Drawable getDrawable(Context context, String name) {
        // The name is looked up only in the app's own package. An unknown name gives ID_NULL and
        // so returns null without logging.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == ID_NULL ? null : getDrawable(context.getResources(), id);
    }

    public static Uri parseUri(String uri) {
        // Null and empty text both give null, never an empty Uri.
        return TextUtils.isEmpty(uri) ? null : Uri.parse(uri);
    }
}
