package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.SystemInfoData;

/**
 * 获取系统信息接口
 * <p>
 */
public interface IGetSystemInfoProvider extends IEntity {

    /**
     * 获取系统信息
     * @param activity 上下文
     * @return 系统信息
     */
    SystemInfoData GetSystemInfo(Activity activity);
}
