package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

/**
 * 封装登出功能接口
 */
public interface ILogoutProvider extends IEntity{

    /**
     * 登出接口
     * @param activity 登出前Activity
     * @param callback 登出结果回调方法
     */
    void Logout(Activity activity, IJavaCallbackParm<BooleanData> callback);
}
