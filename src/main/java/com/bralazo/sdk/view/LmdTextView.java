/*
 * A TextView whose text is produced by a stored OnLocalSwitch callback that is rerun whenever the
 * app language changes. The callback comes from the layout's android:text resource or from
 * setLocalText, and writes through super.setText. While attached the view is registered with
 * LanguageManager, runs the callback on attach, and reruns it via onLocalSwitched; detaching
 * unregisters it. A callback set while detached is only stored until the next attach.
 */
package com.bralazo.sdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bralazo.common.log.Log;
import com.bralazo.common.utils.ResourceUtils;
import com.bralazo.sdk.local.LanguageManager;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.local.LocalizedTextResolver;
import com.bralazo.sdk.local.LocalizedTextView;
import com.bralazo.sdk.local.OnLocalSwitch;

import java.util.Locale;

public class LmdTextView extends TextView implements LocalizedTextView, OnLocalSwitch {
    /**
     * Holds one callback at a time; setting a new one replaces the old, and null stops updates but
     * keeps the displayed text.
     */
    private OnLocalSwitch mOnLocalSwitch;

    public LmdTextView(Context context) {
        this(context,null);
    }

    public LmdTextView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LmdTextView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle,0);
    }

    public LmdTextView(final Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = null;
        try{
            // Only android:text is read, at index 0; a literal string rather than a resource
            // reference gives ID_NULL and is left as the superclass set it.
            typedArray = context.obtainStyledAttributes(attrs, new int[]{
                    android.R.attr.text,
            }, defStyleAttr, defStyleRes);
            final int textResId = typedArray.getResourceId(0, ResourceUtils.ID_NULL);
            if(textResId != ResourceUtils.ID_NULL){
                setLocalText(locale -> {
                    // Uses the constructor's context, while the public overloads call getContext()
                    // each time the callback runs.
                    LmdTextView.super.setText(Localized.getString(context, textResId));
                });
            }
        }catch (Exception e){
            // On failure the error is logged and the view keeps the text set by the superclass
            // constructor.
            Log.e("LMDSDK","Error read lmd TextView attributes.e="+e,e);
        }finally {
            if(typedArray != null)
                typedArray.recycle();
        }
    }

    public final void setLocalText(int resId){
        setLocalText(locale -> {
            LmdTextView.super.setText(Localized.getString(getContext(), resId));
        });
    }

    public final void setLocalText(final int resId, final BufferType type){
        setLocalText(locale -> {
            LmdTextView.super.setText(Localized.getString(getContext(), resId), type);
        });
    }

    public void onLocalSwitched(Locale newLocale) {
        updateLocalText();
    }

    public void setLocalText(LocalizedTextResolver resolver){
        if(resolver != null){
            setLocalText(locale->{
                Resources resources = Localized.getResources(getContext());
                if(resources == null)
                    Log.w("LMDSDK","Error set local text while resources invalid.");
                if(resources == null)
                    resources = LmdTextView.super.getResources();
                // The view's own Resources serve as the fallback; a null result from the resolver
                // then becomes empty text.
                CharSequence charSequence = resolver.onResolveText(resources);
                if(charSequence == null)
                    charSequence = "";
                LmdTextView.super.setText(charSequence, null);
            });
        }else{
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
        // When detached the callback is only stored, because onAttachedToWindow runs it anyway.
        if(listener != null && isAttachedToWindow())
            updateLocalText();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        LanguageManager.getInstance().putListener(this,this);
        // Registration precedes the update, so a switch right after attach is still delivered.
        updateLocalText();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Once detached, no switches arrive; the next attach refreshes the text.
        LanguageManager.getInstance().removeListener(this);
    }
}
