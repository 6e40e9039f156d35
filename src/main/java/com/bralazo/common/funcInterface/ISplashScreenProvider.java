package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 启动画面界面接口
 * <p>
 */
public interface ISplashScreenProvider extends IEntity {

    /**
     * 应在子类中实现方法
     * @param activity 上下文
     * @param requestCode 请求代码
     * @param resultCode 返回代码
     */
    void StartActivity(Activity activity, int requestCode, int resultCode);
}
