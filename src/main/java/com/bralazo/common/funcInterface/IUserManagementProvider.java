package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 用户维护接口
 */
public interface IUserManagementProvider extends IEntity {

    /**
     * 用户管理事件方法
     * @param activity 上下文环境
     */
    void UserManagement(Activity activity);
}
