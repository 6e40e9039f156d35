package com.bralazo.sdk.global.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bralazo.common.callback.Transformer;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.sdk.global.R;
import com.bralazo.sdk.global.utils.DimenUtils;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.local.LocalizedTextResolver;
import com.bralazo.sdk.view.LmdToast;

import java.util.List;

/**
 * Base dialog of the SDK's screens, with view helpers that are safe before the content view is
 * set (they then find nothing and do nothing).
 */
public class LmdDialog extends Dialog {

    public LmdDialog(Context context) {
        // Every SDK dialog starts from the LmdBaseDialog style.
        super(context, R.style.LmdBaseDialog);
    }

    public void setDimAmount(float amount) {
        Window window = getWindow();
        if (window != null) {
            // The dim amount only takes effect with FLAG_DIM_BEHIND set, so the flag is added
            // before it.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(amount);
        }
    }

    /**
     * Size in pixels; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
     */
    public void setLayout(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(width, height);
        }
    }

    /**
     * Size in dp; negative values are passed on as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
     */
    public void setLayoutInDp(int width, int height) {
        Resources resources = getContext().getResources();
        // Negative values skip conversion so the -1 and -2 markers survive. Positive values go
        // through dp2px, so 300 dp at density 2 gives 600 px.
        setLayout(width < 0 ? width : DimenUtils.dp2px(resources, width), height < 0 ? height : DimenUtils.dp2px(resources, height));
    }

    public Activity getContextActivity() {
        return UiUtils.getContextActivity(getContext());
    }

    public View findViewWithId(int id) {
        Window window = getWindow();
        // peekDecorView never creates the decor. Before setContentView this returns null instead
        // of forcing the window to build one.
        View decor = window != null ? window.peekDecorView() : null;
        return decor != null ? decor.findViewById(id) : null;
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        setOnClickListener(findViewWithId(id), listener);
    }

    public void setOnClickListener(View view, View.OnClickListener listener) {
        UiUtils.setOnClickListener(view, listener);
    }

    public void setViewVisibility(int id, int visibility) {
        UiUtils.setViewVisibility(findViewWithId(id), visibility);
    }

    public void setImage(View view, Object image) {
        UiUtils.setImage(view, image);
    }

    public void toast(int resId) {
        // Goes through getText so the toast uses the SDK's language, not the system's.
        toast(getText(resId));
    }

    public void toast(CharSequence text) {
        LmdToast.toast(getContext(), text);
    }

    /**
     * Text in the SDK's language.
     */
    public CharSequence getText(int resId) {
        return Localized.getText(getContext(), resId);
    }

    public String getString(int resId) {
        return Localized.getString(getContext(), resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return Localized.getString(getContext(), resId, formatArgs);
    }

    public Drawable getDrawable(int resId, Resources.Theme theme) {
        // Uses the localized Resources below, so drawables follow the SDK's language too.
        return getResources().getDrawable(resId, theme);
    }

    /**
     * Overrides the context's Resources with the ones Localized provides for the SDK's language,
     * which can differ from the device's.
     */
    public Resources getResources() {
        return Localized.getResources(getContext());
    }

    public CharSequence getViewText(int id, CharSequence def) {
        return UiUtils.getViewText(findViewWithId(id), def);
    }

    public void setLocalText(View view, LocalizedTextResolver resolver) {
        Localized.setLocalText(view, resolver);
    }

    public void setLocalText(int id, LocalizedTextResolver resolver) {
        setLocalText(findViewWithId(id), resolver);
    }

    /**
     * Re-applies the window size after the content view is set.
     */
    public void flushLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // Sets the width and height the window already holds, so it applies them again.
            window.setLayout(params.width, params.height);
        }
    }

    /**
     * Replaces the group's children with one view per item; a null view leaves the item out.
     */
    public <T> void inflateViewGroupChildren(List<T> items, ViewGroup group, Transformer<T, View> transformer) {
        UiUtils.inflateList(items, group, transformer);
    }
}
