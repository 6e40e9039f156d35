package com.bralazo.common.funcInterface;

import android.app.Activity;
import android.content.Intent;

/**
 * 隐私新意图接口
 * <p>
 */
public interface IPrivacyActivityOnNewIntentProvider extends IEntity {

    /**
     * 应在子类型中实现此方法
     * @param activity 上下文环境
     * @param intent 新意图
     */
    void PrivacyOnNewIntent(Activity activity, Intent intent);
}
