package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;

/**
 * 初始化后接口
 */
public interface IAfterInitProvider extends IEntity {

    /**
     * 初始化后发起调用
     * @param activity 上下文
     * @param privacyAgreed 是否已同意隐私协议
     * @param callback 回调函数
     */
    void AfterInit(Activity activity, boolean privacyAgreed, IJavaCallback callback);
}
