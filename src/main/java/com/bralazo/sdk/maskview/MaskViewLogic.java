/*
 * Adds an inflated logo layout as a child of a given ViewGroup and later removes it on the UI
 * thread.
 */
package com.bralazo.sdk.maskview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bralazo.common.funcInterface.maskview.IMaskViewProvider;
import com.bralazo.sdk.R;

public class MaskViewLogic implements IMaskViewProvider {
    private ViewGroup viewGroup;
    private View mask_logo;

    @Override
    public void ShowMaskView(Activity activity, ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        // The layout is inflated without a parent and then added; the fields keep only the latest
        // view, so RemoveMaskView removes only what the last ShowMaskView added.
        mask_logo = LayoutInflater.from(activity).inflate(R.layout.view_maskview_logo, null);
        this.viewGroup.addView(mask_logo);
    }

    @Override
    public void RemoveMaskView(Activity activity) {
        // 子线程or主线程
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewGroup != null && mask_logo != null) {
                    viewGroup.removeView(mask_logo);
                }
            }
        });

    }
}
