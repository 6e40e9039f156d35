/*
 * Static entry points that tie objects and views to the SDK language held by LanguageManager.
 * setLocalContent registers or removes an OnLocalSwitch for a LocalizedObject. The getters fetch
 * strings, text and drawables through the SDK-localized Resources, and fall back to a context's
 * own Resources when the manager has none.
 */
package com.bralazo.sdk.local;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bralazo.common.log.Log;
import com.bralazo.common.utils.ResourceUtils;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;

public final class Localized {

    public static void setLocalContent(LocalizedObject localizedObject, OnLocalSwitch localizable) {
        setLocalContent(localizedObject, localizable, false);
    }

    /**
     * A null callback unregisters the object; when updated is true, the callback also runs at once
     * with the current locale, which is null before init.
     */
    public static void setLocalContent(LocalizedObject localizedObject, OnLocalSwitch localizable, boolean updated) {
        if (localizedObject == null) return;
        if (localizable != null) {
            LanguageManager.getInstance().putListener(localizedObject, localizable);
            if (updated) {
                localizable.onLocalSwitched(LanguageManager.getInstance().getCurrentLocale());
            }
        } else {
            LanguageManager.getInstance().removeListener(localizedObject);
        }
    }

    /**
     * 设置本地化文本。视图实现了LocalizedTextView时交由其处理，否则直接设置解析出的文本。
     *
     * @param view           要设置文本的视图。
     * @param textResolver   本地化文本提供者。
     */
    public static void setLocalText(View view, LocalizedTextResolver textResolver) {
        if (view == null) {
            return;
        }
        // Views that implement LocalizedTextView receive the resolver itself; any other view gets
        // its text only once, and that text does not follow later language switches.
        if (view instanceof LocalizedTextView) {
            ((LocalizedTextView) view).setLocalText(textResolver);
        } else {
            Resources resources = LanguageManager.getInstance().getLocalResources();

            Log.e("LMDSDK", "Error set local text while view not LocalizedTextView." + view);
            // Falls back to the view's own Resources before init; a null resolver sets null text.
            UiUtils.setText(view, textResolver != null ? textResolver.onResolveText(resources != null ? resources : view.getResources()) : null);
        }
    }

    /**
     * 获取本地语言的资源操作对象。
     *
     * @param context 上下文运行环境。
     * @return 本地化的Resources操作对象，为空时返回context的Resources对象。
     */
    public static Resources getResources(Context context) {
        // SDK resources come first; before init the context's resources are used and the error log
        // flags this; the result is null only when both are missing.
        Resources local = LanguageManager.getInstance().getLocalResources();
        if (local != null) {
            return local;
        }
        if (context != null) {
            Log.e("LMDSDK", "Error get localized resources." + context);
            return context.getResources();
        }
        return null;
    }

    public static String getString(Context context, int resId, Object... formatArgs) {
        // Each getter resolves through getResources, so the same lookup uses the SDK language
        // after init and the context's locale before it.
        return Utils.runIfNotNull(getResources(context), localResources -> ResourceUtils.getString(localResources, resId, formatArgs));
    }

    public static String getString(Context context, int resId) {
        return Utils.runIfNotNull(getResources(context), localResources -> ResourceUtils.getString(localResources, resId));
    }

    public static CharSequence getText(Context context, int resId, CharSequence def) {
        return Utils.runIfNotNull(getResources(context), localResources -> ResourceUtils.getText(localResources, resId, def));
    }

    public static CharSequence getText(Context context, int resId) {
        return Utils.runIfNotNull(getResources(context), localResources -> ResourceUtils.getText(localResources, resId, null));
    }

    public static Drawable getDrawable(Context context, int id) {
        return Utils.runIfNotNull(getResources(context), localResources -> ResourceUtils.getDrawable(localResources, id));
    }
}
