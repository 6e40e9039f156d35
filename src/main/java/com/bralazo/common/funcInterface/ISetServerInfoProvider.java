package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.AppInfoData;

/**
 * 设置游戏服务器信息接口
 */
public interface ISetServerInfoProvider extends IEntity {

    /**
     * 设置游戏服务器信息
     * @param activity 上下文环境
     * @param appInfo 游戏服务器信息
     */
    void SetServerInfo(Activity activity, AppInfoData appInfo);
}
