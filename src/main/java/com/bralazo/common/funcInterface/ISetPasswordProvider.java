package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

/**
 * 设置密码接口
 * <p>
 */
public interface ISetPasswordProvider extends IEntity {

    /**
     * 设置密码方法，应在子类中定制实现
     * @param activity 上下文
     * @param callback 回调方法
     */
    void SetPassword(Activity activity, IJavaCallbackParm<BooleanData> callback);
}
