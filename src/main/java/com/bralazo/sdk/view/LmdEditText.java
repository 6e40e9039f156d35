/*
 * An EditText whose text and hint are produced by a stored OnLocalSwitch callback that is rerun
 * when the app language changes. It registers with LanguageManager while attached, runs the
 * callback on attach and on each onLocalSwitched, and unregisters on detach. From the layout it
 * reads both android:text and android:hint; since a view cannot be attached during construction,
 * that callback is assigned straight to the field. A later setLocalText replaces the whole
 * callback, so from then on the layout hint is no longer refreshed on language switches.
 */
package com.bralazo.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bralazo.common.log.Log;
import com.bralazo.common.utils.ResourceUtils;
import com.bralazo.sdk.local.LanguageManager;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.local.LocalizedTextResolver;
import com.bralazo.sdk.local.LocalizedTextView;
import com.bralazo.sdk.local.OnLocalSwitch;

import java.util.Locale;

public class LmdEditText extends EditText implements LocalizedTextView, OnLocalSwitch {
    /**
     * Holds at most one callback, which may set text, hint or both depending on how it was built.
     */
    private OnLocalSwitch mTextListener;

    public LmdEditText(Context context) {
        this(context,null);
    }

    public LmdEditText(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LmdEditText(Context context, AttributeSet attrs, int defStyle) {
        this(context,attrs,defStyle,0);
    }

    public LmdEditText(final Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle,defStyleRes);
        TypedArray typedArray = null;
        try {
            // The indices read below follow this array's order: 0 is text and 1 is hint.
            typedArray = context.obtainStyledAttributes(attrs,new int[]{
                android.R.attr.text,
                android.R.attr.hint,
            },defStyle,defStyleRes);
            final int textResId = typedArray.getResourceId(0, ResourceUtils.ID_NULL);
            final int hintResId = typedArray.getResourceId(1,ResourceUtils.ID_NULL);
            // Either resource alone is enough; inside the callback each is applied only if
            // present, so a layout with just a hint never overwrites the user's typed text on a
            // switch.
            if (textResId != ResourceUtils.ID_NULL || hintResId != ResourceUtils.ID_NULL) {
                mTextListener = locale -> {
                    if (textResId != ResourceUtils.ID_NULL) {
                        // getText keeps any styling stored in the resource, whereas the
                        // setLocalText(int) overloads use getString.
                        LmdEditText.super.setText(Localized.getText(context, textResId));
                    }
                    if (hintResId != ResourceUtils.ID_NULL) {
                        LmdEditText.super.setHint(Localized.getText(context, hintResId));
                    }
                };
            }
        }catch (Exception e){
            Log.e("LMDSDK","Error read lmd LmdEditText attributes.e="+e,e);
        }finally {
            if(typedArray != null)
                typedArray.recycle();
        }
        // These run after the superclass has applied XML and style attributes, so the field is
        // always focusable, including by touch, whatever the layout says.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public final void setLocalText(int resId){
        setLocalText(locale -> {
            LmdEditText.super.setText(Localized.getString(getContext(), resId));
        });
    }

    public final void setLocalText(final int resId, final BufferType type){
        setLocalText(locale -> {
            LmdEditText.super.setText(Localized.getString(getContext(), resId), type);
        });
    }

    public void onLocalSwitched(Locale newLocale) {
        updateLocalText();
    }

    public void setLocalText(LocalizedTextResolver resolver){
        if(resolver != null){
            setLocalText(locale->{
                // Falls back to the view's own Resources when Localized has none; a null resolver
                // result becomes empty text.
                Resources res = Localized.getResources(getContext());
                if(res == null)
                    res = LmdEditText.super.getResources();
                CharSequence charSequence = resolver.onResolveText(res);
                if(charSequence == null)
                    charSequence = "";
                LmdEditText.super.setText(charSequence, null);
            });
        }else{
            // The cast selects the private overload, which clears the callback and with it any
            // layout hint updates.
            setLocalText((OnLocalSwitch)null);
        }
    }

    private void updateLocalText(){
        OnLocalSwitch switcher = mTextListener;
        if(switcher != null)
            switcher.onLocalSwitched(LanguageManager.getInstance().getCurrentLocale());
    }

    private void setLocalText(OnLocalSwitch listener){
        mTextListener = listener;
        // When detached the callback is only stored; onAttachedToWindow runs it later.
        if(listener != null && isAttachedToWindow())
            updateLocalText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LanguageManager.getInstance().putListener(this,this);
        // Registering before updating means a switch arriving right after attach is not missed.
        updateLocalText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // No switches are received while detached; the next attach reruns the callback and
        // refreshes the text.
        LanguageManager.getInstance().removeListener(this);
    }
}
