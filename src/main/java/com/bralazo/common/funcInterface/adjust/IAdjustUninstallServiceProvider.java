package com.bralazo.common.funcInterface.adjust;

import android.content.Context;

import com.bralazo.common.funcInterface.IEntity;

/**
 * Implementations receive the uninstall-tracking push token together with the game's context.
 */
public interface IAdjustUninstallServiceProvider extends IEntity {
    /**
     * 设置adjust uninstall token
     *
     * @param token    提供token
     * @param context  游戏Context
     */
    void SetPushToken(String token, Context context);
}
