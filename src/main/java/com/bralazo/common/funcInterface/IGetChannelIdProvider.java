package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 获取渠道Id接口
 */
public interface IGetChannelIdProvider extends IEntity {

    /**
     * 获取渠道Id
     * @param activity 上下文
     * @return 渠道Id
     */
    String GetChannelId(Activity activity);
}
