package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.data.PayData;

import org.json.JSONObject;

/**
 * 云支付接口
 * <p>
 */
public interface IPaymentProvider extends IEntity {

    /**
     * 获取渠道所需的特定参数
     * @param activity 上下文
     * @param payData 支付数据
     * @return 渠道所需参数
     */
    public JSONObject GetChannelParams(Activity activity, PayData payData);

    /**
     * 支付接口
     * @param activity 上下文
     * @param channelParams 渠道的特殊参数
     * @param callback 回调方法
     */
    public void Payment(Activity activity, JSONObject channelParams, IJavaCallback callback);

}
