package com.bralazo.common.funcInterface;

import android.app.Activity;

/**
 * 获取设备号接口
 */
public interface IGetDeviceIDProvider extends IEntity {

    /**
     * 获取设备号
     * @param activity 上下文
     * @return 设备号
     */
    String GetDeviceID(Activity activity);
}
