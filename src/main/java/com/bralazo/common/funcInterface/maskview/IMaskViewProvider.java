/*
 * Contract for a pluggable entity that adds a mask view into an activity's layout container and
 * later removes it from that activity.
 */
package com.bralazo.common.funcInterface.maskview;

import android.app.Activity;
import android.view.ViewGroup;

import com.bralazo.common.funcInterface.IEntity;

/**
 * 显示遮罩View接口
 *
 */
public interface IMaskViewProvider extends IEntity {

    void ShowMaskView(Activity activity, ViewGroup frameLayout);

    void RemoveMaskView(Activity activity);
}
