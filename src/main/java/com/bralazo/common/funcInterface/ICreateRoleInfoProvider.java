package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.CreateRoleInfoData;

/**
 * 创建角色事件接口
 */
public interface ICreateRoleInfoProvider extends IEntity {

    /**
     * 触发创建角色事件
     * @param activity 上下文环境
     * @param roleInfo 创建角色信息
     */
    void CreateRole(Activity activity, CreateRoleInfoData roleInfo);
}
