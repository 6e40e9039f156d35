package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;

/**
 * Implementations receive the privacy agreement flag and report the result through the callback.
 */
public interface IInitProvider extends IEntity {

    /**
     * 应在子类中实现初始化方法
     * @param activity 上下文
     * @param privacyAgreed 是否已同意隐私协议
     * @param callback 回调方法
     */
    void Init(Activity activity, boolean privacyAgreed, IJavaCallback callback);
}
