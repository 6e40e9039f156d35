package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 广告渠道接口
 */
public interface IADChannelProvider extends IEntity {

    /**
     * 获取广告渠道
     * @param activity 上下文
     * @return 广告渠道
     */
    String GetADChannel(Activity activity);
}
