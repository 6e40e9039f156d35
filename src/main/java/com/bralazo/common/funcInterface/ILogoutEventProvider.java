package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 登出点事件接口
 */
public interface ILogoutEventProvider extends IEntity {

    /**
     * 登出事件触发
     * @param activity 上下文环境
     */
    void Logout(Activity activity);
}
