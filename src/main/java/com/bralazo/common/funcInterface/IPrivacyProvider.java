package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

/**
 * 隐私接口
 */
public interface IPrivacyProvider extends IEntity {

    /**
     * 实现隐私策略
     * @param activity 上下文环境
     * @param callback 回调方法
     */
    void Privacy(Activity activity, IJavaCallbackParm<BooleanData> callback);
}
