package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 获取OAID接口
 */
public interface IGetOAIDProvider extends IEntity {

    /**
     * 获取OAID
     * @param activity 上下文
     * @return OAID
     */
    String GetOAID(Activity activity);
}
