package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.data.DeviceData;

/**
 * 获取设备数据接口
 * <p>
 */
public interface IGetDeviceDataProvider extends IEntity {

    /**
     * 获取设备数据
     * @param activity 上下文
     * @return 设备数据
     */
    DeviceData GetDeviceData(Activity activity);
}
