package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.PayData;

/**
 * 支付接口
 */
public interface IPayProvider extends IEntity {

    /**
     * 支付处理实现方法，应在子类中实现
     * @param activity 上下文
     * @param payData 支付数据
     * @param callback 回调方法
     */
    void Pay(Activity activity, PayData payData,IJavaCallback callback);
}
