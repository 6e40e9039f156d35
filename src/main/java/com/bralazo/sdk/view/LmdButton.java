/*
 * A Button whose text comes from a stored OnLocalSwitch callback that is rerun whenever the app
 * language changes. That callback is installed from the layout's android:text resource or by a
 * later setLocalText call, and it writes through super.setText. While attached, the view is
 * registered with LanguageManager, runs the callback once on attach, and reruns it through
 * onLocalSwitched; detaching unregisters it. Setting text while detached only stores the callback,
 * which then runs at the next attach.
 */
package com.bralazo.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.bralazo.common.log.Log;
import com.bralazo.common.utils.ResourceUtils;
import com.bralazo.sdk.local.LanguageManager;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.local.LocalizedTextResolver;
import com.bralazo.sdk.local.LocalizedTextView;
import com.bralazo.sdk.local.OnLocalSwitch;

import java.util.Locale;

public class LmdButton extends Button implements LocalizedTextView, OnLocalSwitch {
    /**
     * Only one callback is held: each setLocalText replaces the previous one, and null stops
     * further updates while leaving the current text on screen.
     */
    private OnLocalSwitch mOnLocalSwitch;

    public LmdButton(Context context) {
        this(context,null);
    }

    public LmdButton(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LmdButton(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle,0);
    }

    public LmdButton(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = null;
        try{
            // Only android:text is read, at index 0; a literal string instead of a resource
            // reference gives ID_NULL, so that text stays as the superclass set it and is never
            // relocalized.
            typedArray = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.text,
            }, defStyleAttr, defStyleRes);
            final int textResId = typedArray.getResourceId(0, ResourceUtils.ID_NULL);
            if(textResId != ResourceUtils.ID_NULL){
                setLocalText(locale -> {
                    // The constructor's context is captured here, while the public setLocalText
                    // overloads look up getContext() each time the callback runs.
                    LmdButton.super.setText(Localized.getString(context, textResId));
                });
            }
        }catch (Exception e){
            // A failure here is logged and the button keeps whatever text the superclass
            // constructor applied.
            Log.e("LMDSDK","Error read lmd Button attributes.e="+e,e);
        }finally {
            if(typedArray != null)
                typedArray.recycle();
        }
    }

    public final void setLocalText(int resId){
        setLocalText(locale -> {
            LmdButton.super.setText(Localized.getString(getContext(), resId));
        });
    }

    public final void setLocalText(final int resId, final BufferType type){
        setLocalText(locale -> {
            LmdButton.super.setText(Localized.getString(getContext(), resId), type);
        });
    }

    public void onLocalSwitched(Locale newLocale) {
        updateLocalText();
    }

    public void setLocalText(LocalizedTextResolver resolver){
        if(resolver != null){
            setLocalText(locale->{
                Resources resources = Localized.getResources(getContext());
                // When Localized has no resources for this context, the view's own Resources are
                // used; a null result from the resolver then becomes empty text.
                if(resources == null)
                    resources = LmdButton.super.getResources();
                CharSequence charSequence = resolver.onResolveText(resources);
                if(charSequence == null)
                    charSequence = "";
                LmdButton.super.setText(charSequence, null);
            });
        }else{
            // The cast selects the private overload, which clears the callback.
            setLocalText((OnLocalSwitch)null);
        }
    }

    private void updateLocalText(){
        OnLocalSwitch switcher = mOnLocalSwitch;
        if(switcher != null)
            switcher.onLocalSwitched(LanguageManager.getInstance().getCurrentLocale());
    }

    private void setLocalText(OnLocalSwitch listener){
        mOnLocalSwitch = listener;
        // When detached the callback is only stored, because onAttachedToWindow will run it
        // anyway.
        if(listener != null && isAttachedToWindow())
            updateLocalText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration comes before the first update, so a language switch arriving just after
        // attach is still delivered.
        LanguageManager.getInstance().putListener(this,this);
        updateLocalText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // After detaching no switches are received; the text can be stale until the next attach
        // refreshes it.
        LanguageManager.getInstance().removeListener(this);
    }
}
