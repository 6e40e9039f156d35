package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 切换用户接口
 *
 */
public interface ISwitchUserProvider extends IEntity {

    /**
     * 切换用户事件
     * @param activity 上下文环境
     */
    void SwitchUser(Activity activity);
}
