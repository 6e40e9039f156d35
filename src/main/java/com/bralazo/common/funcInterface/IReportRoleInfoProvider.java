package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.RoleInfoData;

/**
 * 报告角色信息接口
 */
public interface IReportRoleInfoProvider extends IEntity {

    /**
     * 报告角色信息
     * @param activity 上下文环境
     * @param roleInfo 角色信息
     */
    void ReportRoleInfo(Activity activity, RoleInfoData roleInfo);
}
