package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.ILoginCallback;

/**
 * Login results go to the callback rather than a return value.
 */
public interface ILoginProvider extends IEntity {

    /**
     * 登录实现接口
     * @param activity 上下文
     * @param callback 登录调用的方法
     */
    void Login(Activity activity, ILoginCallback callback);
}
