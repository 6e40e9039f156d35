package com.bralazo.common.funcInterface;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;

import org.json.JSONObject;

/**
 * 查询未完成订单接口
 * <p>
 */
public interface IQueryUncompleteOrderProvider extends IEntity {
    /**
     * 查询未完成订单，应在子类中实现
     * @param activity 上下文
     * @param callback 回调方法
     */
    void QueryUncompleteOrder(Activity activity, IJavaCallbackParm<JSONObject> callback);

    /**
     * 调用查询支付结果的支付SDK
     * @return 查询支付结果的支付SDK
     */
    String GetQueryUncompleteOrderPaySDK();

    /**
     * 消费未处理完成订单接口
     * @param activity 上下文
     * @param verifyMessage 验证消息
     * @param callback 回调方法
     */
    void ConsumePurchase(Activity activity, JSONObject verifyMessage, IJavaCallback callback);
}
