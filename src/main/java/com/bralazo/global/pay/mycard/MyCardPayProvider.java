/*
 * Adds MyCard as a payment provider. init creates the MyCard SDK object and reads from the app
 * configs whether sandbox mode is on. payment runs init when needed, takes the MyCard auth code
 * from the order's third-party pay method, parks the order and callback in a
 * WaitingMyCardPaymentResult, and starts the SDK's pay activity. When onActivityResults gets
 * request code 9999 with a success result, it sends the order's trade number to
 * /trade/verifyMyCardOrder and passes the server's answer to the callback. A cancel or SDK error
 * goes to the callback directly, and queryIncompleteOrder always answers with 4999.
 */
package com.bralazo.global.pay.mycard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.data.LmdJsonObject;
import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.lifecycleinterface.IOnActivityResults;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.StringUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.config.AppConfigs;
import com.bralazo.config.Config;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.mycardpay.R;
import com.bralazo.sdk.global.pay.Order;
import com.bralazo.sdk.global.pay.PaymentProvider;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.utils.CallbackUtils;

import tw.com.mycard.paymentsdk.MyCardSDK;

public class MyCardPayProvider implements PaymentProvider, IOnActivityResults {

    /**
     * Non-null means initialized; isInitialed checks nothing else.
     */
    private MyCardSDK mMyCardSDK = null;
    /**
     * Stays false unless the app configs and their pay sandbox section both exist and enable
     * MyCard sandbox; passed to the SDK on each launch.
     */
    private boolean mSandBoxMode = false;
    /**
     * Each payment replaces this, so a result is delivered to the most recent caller.
     */
    private WaitingMyCardPaymentResult mWaitingMyCardPaymentResult;

    /**
     * Keeps the order for server verification and the callback that gets its final result.
     */
    static class WaitingMyCardPaymentResult {

        final Order mOrder;
        final OnFinish<LmdServerData> mOnFinish;

        WaitingMyCardPaymentResult(final Order order, final OnFinish<LmdServerData> onFinish) {
            mOrder = order;
            mOnFinish = onFinish;
        }
    }

    /**
     * A null activity returns without calling onFinish, so callers get no callback in that case.
     */
    @Override
    public void init(final Activity activity, final OnFinish<Void> onFinish) {
        if (activity == null) {
            Log.e("LMDSDK", "Fail init myCard pay provider while context invalid.");
            return;
        }

        mMyCardSDK = new MyCardSDK(activity);

        AppConfigs appConfigs = Config.getAppConfigs();
        AppConfigs.PaySandbox paySandbox = appConfigs != null ? appConfigs.getPaySandbox() : null;
        // Example: with no app configs, paySandbox is null and sandbox mode stays false.
        mSandBoxMode = paySandbox != null && paySandbox.isMyCardPaySandboxEnabled(false);
        Log.d("LMDSDK", "Succeed init myCard payment provider.sandBoxMode=" + mSandBoxMode);
        CallbackUtils.finish(0, null, null, onFinish);
    }

    @Override
    public void payment(final Activity activity, final Order order, final OnFinish<LmdServerData> onFinish) {
        if (activity == null) {
            Log.e("LMDSDK", "Fail pay with myCard pay while context invalid.");
            CallbackUtils.finish(4999, "Context invalid.", null, onFinish);
            return;
        }

        // Lazy init with a null callback; only the second isInitialed check decides whether
        // payment goes on.
        if (!isInitialed()) {
            Log.d("LMDSDK", "To initial myCard pay before buy without initialed.");
            init(activity, null);
            if (!isInitialed()) {
                Log.e("LMDSDK", "Fail pay with myCard pay while initial failed.");
                CallbackUtils.finish(4999, "Initial failed.", null, onFinish);
                return;
            }
        }

        // Copied to a local so the value checked here is the one used for the launch.
        final MyCardSDK sdk = mMyCardSDK;
        if (sdk == null) {
            Log.e("LMDSDK", "Fail pay with myCard pay while mMyCardSDK invalid.");
            CallbackUtils.finish(4999, "MyCardSDK invalid.", null, onFinish);
            return;
        }

        // A null order, a missing pay method and an empty auth code all end with 4999 before
        // anything is stored or launched.
        Order.ThirdPayMethod thirdPayMethod = order != null ? order.getThirdPayMethod() : null;
        String myCardAuthCode = thirdPayMethod != null ? thirdPayMethod.getMyCardAuthCode() : null;
        if (myCardAuthCode == null || myCardAuthCode.isEmpty()) {
            Log.e("LMDSDK", "Fail pay with myCard pay while myCardAuthCode invalid." +
                    "sandBoxMode=" + mSandBoxMode);
            CallbackUtils.finish(4999, "MyCardAuthCode invalid.", null, onFinish);
            return;
        }

        Log.d("LMDSDK", "Launch myCard pay." +
                "sandBoxMode=" + mSandBoxMode +
                " " + StringUtils.getSubPrefix(myCardAuthCode, 5));
        // Stored before launch so onActivityResults can find the order to verify.
        mWaitingMyCardPaymentResult = new WaitingMyCardPaymentResult(order, onFinish);
        sdk.StartPayActivityForResult(mSandBoxMode, myCardAuthCode);
    }

    @Override
    public Drawable getIcon(Context context) {
        return Localized.getDrawable(context, R.drawable.lmd_sdk_icon_pay_mycard);
    }

    @Override
    public String getName(Context context) {
        return Localized.getString(context, R.string.lmd_sdk_paymentMyCard);
    }

    /**
     * Only RESULT_OK with returnCode 1 and payResult 3 goes to server verification. For example,
     * RESULT_OK with returnCode 1 and payResult 0 reports 4999 with the message "MyCard sdk
     * error.1/0". Any other resultCode reports 4001.
     */
    @Override
    public void onActivityResults(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code used by the MyCard SDK pay activity
            case 9999:
                if (Activity.RESULT_OK == resultCode) {
                    String callBackMsg = data.getStringExtra(tw.com.mycard.paymentsdk.baseLib.Config.PaySDK_Result);
                    LmdJsonObject json = LmdJsonObject.create(callBackMsg);
                    int returnCode = json.optInt("returnCode");
                    int payResult = json.optInt("payResult");
                    Log.d("LMDSDK", "Handle myCard payment succeed onActivityResults." +
                            "payResult=" + payResult +
                            " returnCode=" + returnCode +
                            " sandBoxMode=" + mSandBoxMode
                    );
                    if (returnCode == 1 && payResult == 3) {
                        WaitingMyCardPaymentResult waiting = mWaitingMyCardPaymentResult;
                        // With no waiting payment the success is only logged, and no callback
                        // runs.
                        if (waiting != null) {
                            verifyMyCardOrderWithLmdServer(activity, waiting.mOrder, waiting.mOnFinish);
                        } else {
                            Log.w("LMDSDK", "Ignore to verify myCard payment while None waiting payment." +
                                    "resultCode=" + resultCode +
                                    " sandBoxMode=" + mSandBoxMode
                            );
                        }
                    } else {
                        // The message carries the MyCard return code and pay result.
                        notifyPayFinish(4999, "MyCard sdk error." + returnCode + "/" + payResult);
                    }
                } else {
                    Log.d("LMDSDK", "Handle myCard payment cancel onActivityResults." +
                            "resultCode=" + resultCode +
                            " sandBoxMode=" + mSandBoxMode
                    );
                    notifyPayFinish(4001, "Payment cancel.");
                }
                break;

            default:
                break;
        }
    }

    private void notifyPayFinish(int code, String msg) {
        // Reads the callback from the current waiter; with none, the notice is only logged.
        WaitingMyCardPaymentResult waiting = mWaitingMyCardPaymentResult;
        OnFinish<LmdServerData> onFinish = waiting != null ? waiting.mOnFinish : null;
        Log.d("LMDSDK", "Notify myCard payment pay finish." +
                "code=" + code +
                " msg=" + msg +
                " onFinish=" + (onFinish != null)
        );
        if (onFinish != null) {
            onFinish.onFinish(code, msg, null);
        }
    }

    @Override
    public void queryIncompleteOrder(Activity activity, OnFinish<Void> onFinish) {
        Log.d("LMDSDK", "Ignore queryIncompleteOrder by MyCard payment, which is not support.");
        CallbackUtils.finishError(4999, "MyCard payment not support queryIncompleteOrder", onFinish);
    }

    /**
     * Asks the server to confirm the order by app id and the order's out trade number, then passes
     * the code, message and response data through to onFinish unchanged.
     */
    private void verifyMyCardOrderWithLmdServer(Activity activity, Order order, OnFinish<LmdServerData> onFinish) {
        if (order == null) {
            Log.e("LMDSDK", "Fail verify myCard purchased order while order invalid.");
            CallbackUtils.finish(4999, "Order invalid in verify order.", null, onFinish);
            return;
        }

        final String appId = Config.getAppId();
        final String lmdOrderId = order.getOutTradeNo();
        // A null app id or order id is only logged; the request is still built and sent.
        Utils.applyIfNull(appId, o -> Log.w("LMDSDK", "App id is invalid for verify order with lmd server."));
        Utils.applyIfNull(lmdOrderId, o -> Log.w("LMDSDK", "Lmd order id is invalid for verify order with lmd server."));

        ApiRequest apiRequest = new ApiRequest.Builder("/trade/verifyMyCardOrder")
                .addParam("app_id", appId)
                .addParam("lmd_order_id", lmdOrderId)
                .build();
        Log.d("LMDSDK", "Verify myCard purchased order at lmd server." +
                "lmdOrderId=" + (lmdOrderId != null ? lmdOrderId.length() : -1) +
                " appId=" + (appId != null ? appId.length() : -1)
        );
        // Each response object is wrapped in LmdServerData before it reaches the callback.
        Apis.doExecute(apiRequest, 1, activity, object -> new LmdServerData(object), (code, msg, responseData) -> {
            Log.d("LMDSDK", "Finish verify myCard order." +
                    code +
                    " " + msg +
                    " " + (responseData != null ? responseData.getErrorCode(-1) : -1) +
                    " " + (onFinish != null)
            );
            CallbackUtils.finish(code, msg, responseData, onFinish);
        });
    }

    @Override
    public String getProvider() {
        return "mycard";
    }

    /**
     * Becomes true once init has created the MyCard SDK object.
     */
    @Override
    public boolean isInitialed() {
        return mMyCardSDK != null;
    }
}
