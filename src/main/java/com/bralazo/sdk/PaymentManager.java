/*
 * Drives in-app payment around the server's order API. Each purchase first asks the server to
 * create an order (prepay) with the provider's channel parameters. It then records the returned
 * trade number per PayData in a shared static table, so Cancel can later ask the server to cancel
 * it. The plain path hands the order to the channel provider; the verify path also sends the
 * channel's receipt to the server and consumes the purchase only once the server answers err_code
 * 0. QueryUncompleteOrder lets a provider handle leftover orders itself, or else runs them through
 * the same verify-then-consume steps, with results only logged.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.api.impl.PayApi;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.PayData;
import com.bralazo.common.funcInterface.IPaymentProvider;
import com.bralazo.common.funcInterface.IPaymentVerifyReceiptProvider;
import com.bralazo.common.funcInterface.IQueryUncompleteOrderProvider;
import com.bralazo.common.funcInterface.IQueryUncompletedOrderFuncProvider;
import com.bralazo.common.log.Log;

import java.util.Hashtable;

import org.json.JSONObject;

// 支付管理
public class PaymentManager {
    private static final String prepay_out_trade_no_key = "out_trade_no";
    /**
     * Keyed by PayData, so lookups use PayData's equals and hashCode: Cancel must receive the same
     * or an equal object that was passed to Payment. Hashtable methods are synchronized.
     */
    private static Hashtable<PayData, String> pay_trade_dict = new Hashtable<>();

    /**
     * 开始购买
     */
    public static void Payment(final Activity activity, final PayData payData, final IPaymentProvider paymentProvider, final IJavaCallback callback) {
        // A null result from the provider is replaced with an empty object, so prepay always
        // receives a JSON object.
        JSONObject channelParams = paymentProvider.GetChannelParams(activity, payData);
        if (channelParams == null) {
            channelParams = new JSONObject();
        }
        PayApi.prepay(1, activity, "DIRECT", LMDSDK.GetChannelId(), channelParams, payData, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject data){
                Log.d("Payment","launcher pay");
                // Stored before the provider starts payment, so a Cancel made during the channel's
                // payment flow can find the trade number. A response without the key stores an
                // empty string, which Cancel skips.
                pay_trade_dict.put(payData, data.optString(prepay_out_trade_no_key, ""));
                paymentProvider.Payment(activity, data, callback);
            }

            @Override
            public void Error(int errorCode, String error_msg) {
                Log.d("LMDSDK", "\u670d\u52a1\u5668\u521b\u5efa\u8ba2\u5355\u5931\u8d25\uff1aerror code" + errorCode);
                // Order creation failed: the provider is never called, and the error is forwarded
                // unchanged.
                callback.Error(errorCode, error_msg);
            }
        });
    }

    // 支付后经服务器验单再消单
    public static void PaymentVerifyReceipt(final Activity activity, final PayData payData, final IPaymentVerifyReceiptProvider paymentProvider, final IJavaCallback callback) {
        // Same null-to-empty rule as in Payment.
        JSONObject channelParams = paymentProvider.GetChannelParams(activity, payData);
        if (channelParams == null) {
            channelParams = new JSONObject();
        }
        PayApi.prepay(1, activity, "DIRECT", LMDSDK.GetChannelId(), channelParams, payData, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject data){
                Log.d("Payment","VerifyReceipt pay");
                pay_trade_dict.put(payData, data.optString(prepay_out_trade_no_key, ""));
                // In this path the provider's callback carries the receipt JSON for server
                // verification rather than ending the purchase.
                paymentProvider.Payment(activity, data, new IJavaCallbackParm<JSONObject>() {
                    @Override
                    public void Finish(final JSONObject verifyData) {
                        PayApi.VerifyReceipt(activity, payData.pay_sdk, verifyData, new IJavaCallbackParm<JSONObject>() {
                            @Override
                            public void Finish(JSONObject resJson) {
                                // A response without err_code reads as -1 and counts as failure;
                                // it is reported with that code and the server's error_msg.
                                int err_code = resJson.optInt("err_code", -1);
                                if (err_code == 0) {
                                    Log.d("LMDSDK", "\u9a8c\u5355\u652f\u4ed8\u6210\u529f");
                                    // Consumption happens only after the server accepts the
                                    // receipt. The caller's callback is passed through, so the
                                    // consume step reports the final result.
                                    paymentProvider.ConsumePurchase(activity, verifyData, callback);
                                } else {
                                    String error_msg = resJson.optString("error_msg");
                                    callback.Error(err_code, error_msg);
                                    Log.d("LMDSDK", "\u9a8c\u5355\u652f\u4ed8\u5931\u8d25\uff1a" + error_msg);
                                }
                            }

                            @Override
                            public void Error(int errorCode, String error_msg) {
                                Log.d("LMDSDK", "\u9a8c\u5355\u8bf7\u6c42\u5931\u8d25\uff1aerror code" + errorCode);
                                callback.Error(errorCode, error_msg);
                            }
                        });
                    }

                    @Override
                    public void Error(int errorCode, String error_msg) {
                        Log.d("LMDSDK", "SDK\u9a8c\u5355\u652f\u4ed8\u5931\u8d25\uff1aerror code" + errorCode);
                        callback.Error(errorCode, error_msg);
                    }
                });
            }

            @Override
            public void Error(int errorCode, String error_msg) {
                Log.d("LMDSDK", "\u670d\u52a1\u5668\u521b\u5efa\u8ba2\u5355\u5931\u8d25\uff1aerror code" + errorCode);
                callback.Error(errorCode, error_msg);
            }
        });
    }

    // 请求未完成订单
    public static void QueryUncompleteOrder(final Activity activity) {
        // A function provider takes precedence: when one is registered it handles leftover orders
        // entirely, and the verify-style provider is never consulted.
        IQueryUncompletedOrderFuncProvider orderFuncProvider = LMDSDK.GetEntity(IQueryUncompletedOrderFuncProvider.class);
        if (orderFuncProvider != null) {
            orderFuncProvider.QueryUncompletedOrder(activity);
            return;
        }
        final IQueryUncompleteOrderProvider provider = LMDSDK.GetEntity(IQueryUncompleteOrderProvider.class);
        if (provider != null) {
            provider.QueryUncompleteOrder(activity, new IJavaCallbackParm<JSONObject>() {
                @Override
                public void Finish(final JSONObject data) {
                    // Uses the provider's own pay SDK name because no PayData exists for a
                    // leftover order.
                    PayApi.VerifyReceipt(activity, provider.GetQueryUncompleteOrderPaySDK(), data, new IJavaCallbackParm<JSONObject>() {
                        @Override
                        public void Finish(JSONObject resJson) {
                            // Same rule as in PaymentVerifyReceipt: a missing err_code counts as
                            // -1, a failure.
                            int err_code = resJson.optInt("err_code", -1);
                            if (err_code == 0) {
                                Log.d("LMDSDK", "\u9a8c\u5355\u652f\u4ed8\u6210\u529f");
                                // Consumes with the same data that was verified. Outcomes are only
                                // logged because there is no caller callback.
                                provider.ConsumePurchase(activity, data, new IJavaCallback() {
                                    @Override
                                    public void Finish() {
                                        Log.d("LMDSDK", "QueryUncompleteOrder \u6d88\u5355\u6210\u529f");
                                    }

                                    @Override
                                    public void Error(int errorCode, String error_msg) {
                                        Log.d("LMDSDK", "QueryUncompleteOrder\uff1a\u6d88\u5355\u5931\u8d25" + error_msg);
                                    }
                                });
                            } else {
                                String error_msg = resJson.optString("error_msg");
                                Log.d("LMDSDK", "\u9a8c\u5355\u652f\u4ed8\u5931\u8d25\uff1a" + error_msg);
                            }
                        }

                        @Override
                        public void Error(int errorCode, String error_msg) {
                            Log.d("LMDSDK", "\u9a8c\u5355\u8bf7\u6c42\u5931\u8d25\uff1aerror code" + errorCode);
                        }
                    });
                }

                @Override
                public void Error(int errorCode, String error_msg) {
                    Log.d("LMDSDK", "\u67e5\u8be2\u672a\u5b8c\u6210\u8ba2\u5355\u5931\u8d25\uff1aerror code" + errorCode);
                }
            });
        }
    }

    /**
     * 通知服务器取消购买
     */
    public static void Cancel(final Activity activity, final PayData payData) {
        // The entry is removed whether or not it holds a trade number, so a second Cancel for the
        // same PayData does nothing. Only a non-empty trade number is sent to the server.
        if (pay_trade_dict.containsKey(payData)) {
            String trade = pay_trade_dict.get(payData);
            pay_trade_dict.remove(payData);
            if (trade != null && !trade.isEmpty()) {
                PayApi.CancelPay(activity, trade);
            }
        }
    }
}
