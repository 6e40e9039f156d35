package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;

/**
 * 定制实名制接口
 * <p>
 */
public interface ICustomRealNameProvider extends IEntity {

    /**
     * 定制实名制
     * @param activity 上下文
     * @param userCode 用户代码
     * @param callback 回调方法
     */
    void RealName(Activity activity, String userCode, IJavaCallback callback);

    /**
     * 定制游戏时间限制
     * @param activity 上下文
     * @param now 当前时间
     * @param startTime 开始时间
     */
    void PlayTimeRestrictions(Activity activity, long now, long startTime);
}
