package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.BooleanData;

/**
 * 浮动窗体接口
 */
public interface IFloatWindowProvider extends IEntity {

    /**
     * 浮动窗体接口
     * @param activity 上下文环境
     * @param openBooleanData 是否打开浮动窗口
     */
    void FloatWindow(Activity activity, BooleanData openBooleanData);
}
