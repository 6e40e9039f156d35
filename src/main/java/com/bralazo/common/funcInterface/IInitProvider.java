package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;

/**
 * Implementations receive the debug flag and report the result through the callback.
 */
public interface IInitProvider extends IEntity {

    /**
     * 应在子类中实现初始化方法
     * @param activity 上下文
     * @param debug 调试标识
     * @param callback 回调方法
     */
    void Init(Activity activity, boolean debug, IJavaCallback callback);
}
