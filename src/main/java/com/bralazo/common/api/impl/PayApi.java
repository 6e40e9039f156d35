/*
 * Calls the platform's trade endpoints for the logged-in user: it queries an order's status,
 * creates a prepay order, cancels an order and verifies a store receipt. Each method reads the
 * current user from LoginManager, sends element 0 of the decoded access token as the request
 * token, and passes the outcome to the caller. Prepay and receipt errors go through the
 * pay-specific code mappings, while order-status failures use fixed codes. requestPayResult and
 * CancelPay return quietly when no user is logged in, while prepay reports 4025.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.log.Log;
import com.bralazo.config.Config;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.LoginManager;
import com.bralazo.sdk.NetworkAPIErrorCodeMappings;

import org.json.JSONObject;

public class PayApi {

    //region 查询订单结果
    public static void requestPayResult(Activity activity, String orderId, IJavaCallback paymentJavaCallback, boolean isSdkReturnResult) {
        // With no logged-in user the callback is never called, so a caller waiting on it gets no
        // answer.
        UserData userData = LoginManager.getInstance().getLoginedUser();
        if (userData == null) {
            return;
        }

        String[] tokenArr = LoginManager.getInstance().decodeTokenJson(userData.getToken());
        // An empty decode result is reported as 4025, with the array length as the message, which
        // is always "0" here.
        if (tokenArr.length <= 0) {
            paymentJavaCallback.Error(4025, Integer.toString(tokenArr.length));
            return;
        }
        String token = tokenArr[0];

        // Sent with method 1, like CancelPay, VerifyReceipt and RealName, while GetAppSecretUrl
        // uses 0; ApiRequest decides what the number means.
        new ApiRequest.Builder("/trade/result")
                .setToken(token)
                .addParam("out_trade_no", orderId)
                .build()
                .execute(1, activity, new IJavaCallbackParm<JSONObject>() {
                    @Override
                    public void Finish(JSONObject data) {
                        Log.d("requestPayResult", "pay result " + data);

                        // 支付状态：0支付中  1成功  2已结算  3已发货  4失败
                        int status = data.optInt("status", 0);
                        // Status 0 (pending) reports an error only when isSdkReturnResult is true,
                        // so a caller that polls can ignore pending results. Statuses 1 to 3 all
                        // count as success and 4 as failure. A missing status defaults to 0, and
                        // any value outside 0 to 4 leaves the callback uncalled.
                        switch (status) {
                            case 0: {
                                if (isSdkReturnResult) {
                                    paymentJavaCallback.Error(4001, data.toString());
                                }
                                break;
                            }
                            case 1: // 成功
                            case 2: // 已结算
                            case 3: // 已发货
                            {
                                paymentJavaCallback.Finish();
                                break;
                            }
                            case 4: // 失败
                            {
                                paymentJavaCallback.Error(4001, data.toString());
                                break;
                            }
                        }
                    }

                    @Override
                    public void Error(int errorCode, String message) {
                        // Transport errors become 4050, with the original code and message joined;
                        // for example code 500 and message "timeout" give "500timeout".
                        paymentJavaCallback.Error(4050, errorCode + message);
                    }
                });
    }
    //endregion


    //region 预支付
    public static void prepay(int requestMethod, Activity activity, String payType, String channel, JSONObject channel_params, PayData data, IJavaCallbackParm<JSONObject> listener) {

        // requestMethod is passed straight to execute, so the caller picks it. Each PayData field
        // goes into the body under its own key, and channel_params is sent unchanged.
        UserData userData = LoginManager.getInstance().getLoginedUser();
        if (userData == null) {
            listener.Error(4025, null);
            return;
        }
        // Only element 0 of the decoded token is sent.
        String token = LoginManager.getInstance().decodeTokenJson(userData.getToken())[0];
        Log.d("LMDSDK", "http请求的用户id为： " + userData.getUid());
        // Only the lengths of the user token and request token are logged, with -1 standing for
        // null; the token values are never logged.
        Log.d("LMDSDK", "http请求的用户token长度为： " + (userData.getToken() != null ? userData.getToken().length() : -1));

        // app_id and use_app_id both carry the same configured id.
        ApiRequest request = new ApiRequest.Builder("/trade/prepay")
                .setToken(token)
                /**
                 * 支付方式
                 */
                .addParam("pay_type", payType)
                /**
                 * 游戏AppID
                 */
                .addParam("app_id", Config.PlatformAppID)
                /**
                 * 游戏AppID
                 */
                .addParam("use_app_id", Config.PlatformAppID)
                .addParam("role_id", data.roleID)
                .addParam("goods_id", data.goodsID)
                .addParam("goods_num", data.goodsNum)
                .addParam("attach", data.attach)
                .addParam("pay_sdk", data.pay_sdk)
                .addParam("channel", channel)
                .addParam("channel_params", channel_params)
                .addParam("track_params", LMDSDK.GetJsonArrayTrackEntities())
                .addParam("server_notify_addr", data.serverNotifyAddr)
                .build();

        Log.d("LMDSDK", "http请求的token长度为： " + (token != null ? token.length() : -1));
        request.execute(requestMethod, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject data) {
                Log.d("LMDSDK", "支付结果： " + data.toString());
                listener.Finish(data);
            }

            @Override
            public void Error(int code, String msg) {
                Log.d("LMDSDK", "Request fail code: " + code);
                // Network codes are translated by PrepayErrorCode before they reach the listener.
                listener.Error(NetworkAPIErrorCodeMappings.PrepayErrorCode(code), msg);
            }
        });
    }
    //endregion


    //region 取消支付
    public static void CancelPay(Activity activity, String outTradeNo) {
        // CancelPay takes no callback; both outcomes are only logged.
        UserData userData = LoginManager.getInstance().getLoginedUser();
        if (userData == null) {
            return;
        }

        String token = LoginManager.getInstance().decodeTokenJson(userData.getToken())[0];
        Log.d("LMDSDK", "http请求的用户id为： " + userData.getUid());
        Log.d("LMDSDK", "http请求的用户token长度为： " + (userData.getToken() != null ? userData.getToken().length() : -1));

        ApiRequest request = new ApiRequest.Builder("/trade/cancel")
                .setToken(token)
                /**
                 * 订单号
                 */
                .addParam("out_trade_no", outTradeNo)
                .build();

        Log.d("LMDSDK", "http请求的token长度为： " + (token != null ? token.length() : -1));
        request.execute(1, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject data) {
                Log.d("LMDSDK", "out_trade_no： " + data.toString());
            }

            @Override
            public void Error(int code, String msg) {
                Log.d("LMDSDK", "out_trade_no Request fail code: " + code);
            }
        });
    }
    //endregion


    //region 验单
    public static void VerifyReceipt(Activity activity, String payChannel, JSONObject channel_params, IJavaCallbackParm<JSONObject> listener) {
        UserData userData = LoginManager.getInstance().getLoginedUser();
        String token = LoginManager.getInstance().decodeTokenJson(userData.getToken())[0];
        Log.d("LMDSDK", "http请求的用户id为： " + userData.getUid());
        Log.d("LMDSDK", "http请求的用户token长度为： " + (userData.getToken() != null ? userData.getToken().length() : -1));

        // pay_sdk carries payChannel, and channel_params carries whatever JSON the caller passes
        // in.
        ApiRequest request = new ApiRequest.Builder("/trade/verifyReceipt")
                .setToken(token)
                /**
                 * 支付方式
                 */
                .addParam("pay_sdk", payChannel)
                /**
                 * 游戏AppID
                 */
                .addParam("app_id", Config.PlatformAppID)
                .addParam("channel_params", channel_params)
                .build();

        Log.d("LMDSDK", "http请求的token长度为： " + (token != null ? token.length() : -1));
        request.execute(1, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject data) {
                Log.d("LMDSDK", "验单结果： " + data.toString());
                listener.Finish(data);
            }

            @Override
            public void Error(int code, String msg) {
                Log.d("LMDSDK", "Request fail code: " + code);
                // Failures use the receipt-verification mapping, not the one used by prepay.
                listener.Error(NetworkAPIErrorCodeMappings.VerifyReceiptPayErrorCode(code), msg);
            }
        });
    }
    //endregion
}
