package com.bralazo.common.funcInterface;

import android.app.Activity;
import android.os.Bundle;

/**
 * 隐私活动创建接口
 * <p>
 */
public interface IPrivacyActivityOnCreateProvider extends IEntity {

    /**
     * 应在子类中实现隐私活动方法
     * @param activity 上下文
     * @param savedInstanceState 状态参数
     */
    void PrivacyOnCreate(Activity activity, Bundle savedInstanceState);
}
