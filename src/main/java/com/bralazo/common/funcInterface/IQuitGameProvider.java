package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

/**
 * 退出游戏接口
 * <p>
 */
public interface IQuitGameProvider extends IEntity {

    /**
     * 退出游戏方法，应在子类中实现
     * @param activity 上下文
     * @param callback 退出游戏后回调方法
     */
    void QuitGame(Activity activity, IJavaCallbackParm<BooleanData> callback);
}
