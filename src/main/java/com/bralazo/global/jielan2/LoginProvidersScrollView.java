/*
 * Scroll view whose vertical scrollbar is hidden by default. Once
 * setPersistentVerticalScrollbar(true) is called, the bar is kept shown without fading, and this
 * is reapplied after a post and after each layout.
 */
package com.bralazo.global.jielan2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class LoginProvidersScrollView extends ScrollView {

    public LoginProvidersScrollView(Context context) {
        super(context);
        initBar();
    }

    public LoginProvidersScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBar();
    }

    public LoginProvidersScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBar();
    }

    public LoginProvidersScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initBar();
    }

    private void initBar() {
        setScrollbarFadingEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Read by the posted task and by onLayout; it is false until set, which keeps the bar
     * disabled.
     */
    private boolean mPersistentBar;

    public void setPersistentVerticalScrollbar(boolean value) {
        mPersistentBar = value;
        setScrollbarFadingEnabled(false);
        setVerticalScrollBarEnabled(value);
        if (value) {
            // Integer.MAX_VALUE as the start delay keeps the bar from beginning to fade.
            awakenScrollBars(Integer.MAX_VALUE, true);
        }
        invalidate();
        // Applied again on a later UI-thread turn using the latest flag, and skipped if the view
        // is detached by then.
        post(() -> {
            if (!isAttachedToWindow()) return;
            setVerticalScrollBarEnabled(mPersistentBar);
            if (mPersistentBar) {
                awakenScrollBars(Integer.MAX_VALUE, true);
            }
            invalidate();
        });
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reapplied after every layout so the bar state follows mPersistentBar.
        setVerticalScrollBarEnabled(mPersistentBar);
        if (mPersistentBar) {
            awakenScrollBars(Integer.MAX_VALUE, true);
        }
    }
}
