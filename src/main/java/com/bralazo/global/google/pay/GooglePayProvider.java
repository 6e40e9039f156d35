/*
 * Sells one-time in-app products through the Google Play Billing library. It builds and holds one
 * BillingClient, looks up product details, launches the purchase flow, then sends each purchased
 * item to the lmd server's /trade/verifyGoogleReceipt endpoint and consumes it only when that
 * check succeeds. Purchases from the flow and purchases found by the incomplete-order query both
 * pass through one PurchasesUpdatedListener, so both take the same verify-then-consume path.
 * Shared fields link the steps: mLatestBuyingOrder holds the callback of the purchase in progress,
 * mLatestVerifyingPurchase makes resume-time queries wait while a check runs, and a main-thread
 * Handler schedules reconnects and retries. init must build the client first; methods that find
 * none either call init themselves or fail through their callback.
 */
package com.bralazo.global.google.pay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.UnfetchedProduct;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.data.StringData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.IQueryCurrencyProvider;
import com.bralazo.common.funcInterface.event.ILoginUserChange;
import com.bralazo.common.lifecycleinterface.IOnResume;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.config.Config;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.global.R;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.pay.Order;
import com.bralazo.sdk.global.pay.PaymentProvider;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.utils.CallbackUtils;
import com.bralazo.sdk.view.LmdToast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Besides the payment contract it answers resume, login-change and currency queries; the resume
 * and login hooks both end in tryConnectionOrQueryIncompleteOrder.
 */
public class GooglePayProvider implements PaymentProvider, IOnResume, ILoginUserChange, IQueryCurrencyProvider {
    private static final String TAG = "LMDSDK";
    /**
     * Every product lookup, purchase and incomplete-order query made from inside this class uses
     * this one-time in-app type.
     */
    private static final String PRODUCT_TYPE_INAPP = BillingClient.ProductType.INAPP;
    private static final String ERROR_INVALID_PRODUCT_ID = "Product id invalid.";

    /**
     * These five codes share the value 4999, so callers tell these failures apart by the message
     * string rather than the code.
     */
    private static final int ERROR_PRODUCT_NAME_NULL = 4999;
    private static final int ERROR_PRODUCT_NULL = 4999;
    private static final int ERROR_ORDER_SAVE_FAIL = 4999;
    private static final int ERROR_CLIENT_UNAVAILABLE = 4999;
    private static final int ERROR_CONTEXT_INVALID = 4999;

    /**
     * Wait of 5000 ms (5 s) before restarting the connection after a disconnect reported by either
     * listener.
     */
    private static final int RECONNECT_DELAY_MAX_MILLIS = 5000;
    /**
     * Pause of 3000 ms between restarting the connection and the single retry of a product-details
     * query that got SERVICE_DISCONNECTED, giving the connection time to set up.
     */
    private static final int RETRY_RECONNECT_DELAY_MILLIS = 3000;

    /**
     * Links a purchase to the lmd order it was launched for: savePurchase receives the flow
     * builder before launch, getPurchaseLmdOrderId is later asked for the lmd order id of a
     * Purchase, and delete runs once consumption succeeds.
     */
    private final OrderSaver mOrderSaver = new OrderSaver();
    /**
     * Held weakly so the provider does not keep a finished activity alive; getActivity falls back
     * to LMDSDK.GetActivity once it is cleared.
     */
    private WeakReference<Activity> mActivity;
    /**
     * Null until init runs with a valid activity; a non-null value is what isInitialed reports and
     * what the billing calls check before use.
     */
    private BillingClient mBillingClient;
    // 正在向lmd服务器验证的订单，存在时OnResume不再补单，避免重复验证
    private Purchase mLatestVerifyingPurchase;
    // 用于完结购买的订单信息
    private BuyingOrder mLatestBuyingOrder = null;
    // 用来重连的Handler
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // 用来重连的Runnable
    private Runnable mReconnectRunnable = null;

    // 清理重连的Runnable
    private void cleanReconnectRunnable(Runnable runnable) {
        // With nothing scheduled there is nothing to cancel, whatever runnable is passed.
        if (mReconnectRunnable != null) {
            // A non-null runnable that is no longer the pending one is stale, such as an earlier
            // task whose run() comes after reconnect queued a newer one; it must not cancel that
            // newer task.
            if (runnable != null && runnable != mReconnectRunnable) {
                return;
            }
            Log.d(TAG, "Clean google pay reconnect runnable.");
            // The field is nulled before removeCallbacks, so no pending task is recorded once this
            // returns; removing a task that is already running does nothing to it.
            Runnable task = mReconnectRunnable;
            mReconnectRunnable = null;
            mHandler.removeCallbacks(task);
        }
    }

    // 返回最后一个购买订单结果
    private void notifyBuyingFinish(int code, String message, LmdServerData data) {
        // Read into a local once so the callback used is the one current on entry. When no
        // purchase flow is waiting, for example for results fed in by the incomplete-order query,
        // nothing is reported.
        BuyingOrder buying = mLatestBuyingOrder;
        if (buying != null && buying.mOrder != null) {
            Log.d(TAG, "Notify finish buying google pay."
                    + code + " msg=" + message + " serverData=" + (data != null));
            // Cleared before calling back so a later result cannot finish the same order twice.
            mLatestBuyingOrder = null;
            Utils.applyIfNotNull(buying.mOnFinish, finish -> finish.onFinish(code, message, data));
        }
    }

    /**
     * Cancels any pending reconnect first, so at most one reconnect from this method is queued; a
     * second disconnect within 5 s moves the attempt 5 s past the later call.
     */
    private void reconnect(long delay) {
        cleanReconnectRunnable(null);
        Log.i(TAG, "Reset delay " + RECONNECT_DELAY_MAX_MILLIS/1000 + "s to reconnect billing client."
                + "delay=" + delay);
        // The field is set before posting so that run() can recognise itself when it calls
        // cleanReconnectRunnable(this).
        mHandler.postDelayed(mReconnectRunnable = new Runnable() {
            @Override
            public void run() {
                // 清除自己的任务
                cleanReconnectRunnable(this);
                BillingClient client = mBillingClient;
                // The restart is skipped when the client has become ready meanwhile, for example
                // through another startConnection call, or when no client exists.
                if (client != null && !client.isReady()) {
                    Log.i(TAG, "To reconnect billing client."
                            + "delay=" + delay);
                    startConnection();
                }
            }
        }, delay <= 0 ? 0 : delay);
    }

    // 监听支付状态
    private final PurchasesUpdatedListener mPurchasesUpdatedListener = (billingResult, purchases) -> {
        // The billing library calls this with purchase-flow results, and queryIncompleteOrder
        // calls it directly with its query result, so each branch below can be reached from either
        // source.
        int responseCode = billingResult.getResponseCode();
        int subCode = billingResult.getOnPurchasesUpdatedSubResponseCode();

        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "Google purchase updated."
                + debugMessage + " " + responseCode + "/" + subCode + "/" + (purchases != null ? purchases.size() : -1));

        // A disconnect ends the buying callback with a failure; a purchase that did go through is
        // still verified by the incomplete-order query after the reconnect.
        if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
            Log.i(TAG, "Google billing client disconnected."
                    + "To reconnect");
            // Fails the waiting purchase callback, if any, with 4999; a purchase that did complete
            // stays unconsumed and is found again once the connection is back.
            notifyBuyingFinish(4999, "Service disconnected", null);
            // 延迟触发重连
            reconnect(RECONNECT_DELAY_MAX_MILLIS);
            return;
        }

        // The waiting callback is not finished here but after server verification in
        // handlePurchased, and only for the purchase whose saved lmd order matches it.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // 处理支付成功的订单，注意每次可能有多个成功的购买
            handlePurchased(getActivity(), purchases);
            return;
        }

        // Cancellation maps to 4001 and unavailable items to 4023 below, letting callers tell
        // these apart from the generic 4999 failure.
        if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            Log.d(TAG, "Canceled buy with google pay.");
            // 用户取消
            notifyBuyingFinish(4001, "User canceled", null);
            return;
        }

        if (responseCode == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
            Log.d(TAG, "Item unavailable buy with google pay.");
            notifyBuyingFinish(4023, "Item unavailable", null);
            return;
        }

        // Other response codes, such as item already owned, end the buying callback with a failure.
        Log.e(TAG, "Error purchase updated."
                + debugMessage + " " + responseCode + "/" + subCode + "/" + (purchases != null ? purchases.size() : -1));
        // billingResult is non-null here, so the appended text reads like "Purchase failed.
        // responseCode=<code> message=<text> subResponseCode=<sub>".
        notifyBuyingFinish(4999, "Purchase failed." + createBillingResultString(billingResult), null);
    };


    // 监听连接状态
    private final BillingClientStateListener mBillingClientStateListener = new BillingClientStateListener() {
        // 连接断开
        @Override
        public void onBillingServiceDisconnected() {
            // Schedules one restart after 5 s; when it runs, reconnect restarts the connection
            // only if the client is still not ready.
            Log.i(TAG, "Disconnected google billing connection.");
            // 延迟触发连接，不断重连
            reconnect(RECONNECT_DELAY_MAX_MILLIS);
        }

        // 连接初始化完成
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // Only an OK setup starts the incomplete-order query; any other code is just logged
            // and schedules no reconnect from here.
            int responseCode = billingResult.getResponseCode();
            int subCode = billingResult.getOnPurchasesUpdatedSubResponseCode();
            Log.i(TAG, "Setup google billing connection. "
                    + "responseCode=" + responseCode
                    + "/" + subCode
                    + " message=" + billingResult.getDebugMessage());

            if (responseCode == BillingClient.BillingResponseCode.OK) {
                Log.d(TAG, "To query google incomplete orders after billing setup finished.");
                // 启动时补单1次
                queryIncompleteOrder(Utils.runIfNotNull(mActivity, WeakReference::get), (code, message, data) -> {
                    Log.d(TAG, "Finish query google incomplete orders after billing setup finished."
                            + code + " " + message);
                });
            }
        }
    };

    /**
     * Prefers the activity passed to init while it is still alive, otherwise the SDK-wide
     * activity.
     */
    public final Activity getActivity() {
        WeakReference<Activity> activityReference = mActivity;
        Activity activity = activityReference != null ? activityReference.get() : null;
        return activity != null ? activity : LMDSDK.GetActivity();
    }

    /**
     * Also the key QueryCurrency uses to read the store base product id from the app configs.
     */
    @Override
    public String getProvider() {
        return "google";
    }

    @Override
    public boolean isInitialed() {
        // True once a client has been built, whether or not its connection has finished setting
        // up.
        return mBillingClient != null;
    }

    // 初始化，activity无效时回调失败
    @Override
    public void init(Activity activity, OnFinish<Void> onFinish) {
        // With a null activity onFinish gets a failure and no client is made, so callers check
        // mBillingClient, as queryProductDetailsAsync does.
        if (activity == null) {
            // Here no client is built, mBillingClient keeps its earlier value, and mActivity is
            // left unchanged.
            Log.e(TAG, "Fail init google pay provider while context invalid.");
            CallbackUtils.finish(ERROR_CONTEXT_INVALID, "Context invalid.", null, onFinish);
            return;
        }

        // A repeated init replaces both the activity reference and mBillingClient with new ones.
        Utils.applyIfNotNull(mActivity, WeakReference::clear);
        mActivity = new WeakReference<>(activity);

        // 构建BillingClient
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                        .enablePrepaidPlans() // 启用预付费计划功能
                        .enableOneTimeProducts() // 启用一次性产品购买功能
                        .build())
                .enableAutoServiceReconnection() // 如果连接断开，自动重连
                .setListener(mPurchasesUpdatedListener)
                .build();

        // 开始连接
        startConnection();

        // The Play services check is only logged. onFinish reports success right after
        // startConnection is called, before setup finishes, so callers cannot assume the client is
        // ready.
        Log.d(TAG, "Init google pay provider."
                + "isGooglePlayServicesAvailable=" + isGooglePlayServicesAvailable(activity));

        // 回调成功
        CallbackUtils.finish(0, null, null, onFinish);
    }

    /**
     * A null context counts as unavailable.
     */
    public boolean isGooglePlayServicesAvailable(Context context) {
        return context != null && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    /**
     * A null user, such as after logout, is ignored.
     */
    @Override
    public void onLoginUserChanged(Activity activity, UserData current) {
        // checkPending is false, so unlike OnResume this queries even while a verification is
        // still running.
        if (current != null) {
            // 登陆用户变更时，开启自动连接和补单
            tryConnectionOrQueryIncompleteOrder(activity, false, "LoginUserChanged");
        }
    }

    /**
     * Safe to call when no client exists; the outcome arrives later in
     * mBillingClientStateListener.
     */
    private void startConnection() {
        BillingClient client = mBillingClient;
        if (client == null) {
            Log.e(TAG, "Fail start google billing connection while client invalid.");
            return;
        }
        Log.d(TAG, "Start google billing connection.");
        // Used for the first connection and for every restart; a successful setup starts the
        // incomplete-order query.
        client.startConnection(mBillingClientStateListener);
    }

    @Override
    public void payment(Activity activity, Order order, OnFinish<LmdServerData> onFinish) {
        // The caller's callback runs first with the result as is; the toast is only an extra hint
        // shown on failure.
        payInternal(activity, order, (code, message, data) -> {
            CallbackUtils.finish(code, message, data, onFinish);
            if (code != 0) {
                // The toast appears only for a failed payment on a device whose Play services
                // check fails; with a null activity nothing is shown.
                if (activity != null && !isGooglePlayServicesAvailable(activity)) {
                    String text = "Please check google framework installed and work normal?"
                            + isGooglePlayServicesAvailable(activity);
                    Log.e(TAG, text);
                    // Posted through runInUiThread because this callback is reached from
                    // asynchronous billing or server results.
                    UiUtils.runInUiThread(activity, () -> {
                        LmdToast.toast(activity, activity.getString(R.string.lmd_sdk_installGoogleFramework));
                    });
                }
            }
        });
    }

    private void payInternal(Activity activity, Order order, OnFinish<LmdServerData> onFinish) {
        // 判断productId有效
        String productId = order != null ? order.getProductId() :  null;
        if (productId == null || productId.isEmpty()) {
            Log.e(TAG, "Fail pay with google billing connection while product id invalid.");
            CallbackUtils.finish(ERROR_PRODUCT_NAME_NULL, ERROR_INVALID_PRODUCT_ID, null, onFinish);
            return;
        }

        Log.d(TAG, "To queryProductDetailsAsync before buy." + PRODUCT_TYPE_INAPP + " productId=" + productId);

        // retry starts at 0, which allows one reconnect-and-retry inside the lookup; the tag only
        // marks log lines.
        queryProductDetailsAsync(activity, PRODUCT_TYPE_INAPP, productId, (retCode, retMsg, retProductDetails) -> {
            if (retProductDetails != null) {
                Log.d(TAG, "To buy after found product details from google billing." + productId);
                // 开始支付
                buyProduct(retProductDetails, order, activity, onFinish);
            } else {
                Log.e(TAG, "Fail pay with google billing while queryProductDetailsAsync failed."
                        + "code=" + retCode + " msg=" + retMsg);
                // Keeps the lookup's code, such as 4023 for a product the store did not return,
                // but replaces its message.
                CallbackUtils.finish(retCode,
                        "QueryProductDetailsAsync failed.",
                        null,
                        onFinish);
            }
        }, 0, "Buy");
    }

    // 查询商品详情，注意productId 不能为空
    public void queryProductDetailsAsync(Activity activity, String productType, String productId, OnFinish<ProductDetails> onFinish, int retry, String tag) {
        // Calls onFinish once, with code 0 and the matching details or with a failure code and
        // null details. retry counts reconnect attempts already made; tag only appears in logs.
        if (productId == null || productId.isEmpty()) {
            Log.e(TAG, "Fail query product with google billing connection while product id invalid."
                    + " tag=" + tag + " retry=" + retry);
            CallbackUtils.finish(ERROR_PRODUCT_NAME_NULL, ERROR_INVALID_PRODUCT_ID, null, onFinish);
            return;
        }

        // 检查，保证client可用
        BillingClient client = mBillingClient;
        if (client == null) {
            Log.d(TAG, "To init google billing connection before queryProductDetailsAsync."
                    + "tag=" + tag + " retry=" + retry);
            // Re-enters with the same retry count after init; if init failed because activity was
            // null, onFinish gets the client-unavailable failure below.
            init(activity, (code, message, data) -> {
                // The field is checked because init can leave the client null, so the nested
                // lookup runs only after a client exists.
                if (mBillingClient != null) {
                    Log.d(TAG, "Retry queryProductDetailsAsync after init google pay."
                            + "tag=" + tag + " retry=" + retry);
                    queryProductDetailsAsync(activity, productType, productId, onFinish, retry, tag);
                } else {
                    Log.e(TAG, "Fail query with google billing connection while client invalid.Not initialed?"
                            + " tag=" + tag + " retry=" + retry);
                    CallbackUtils.finish(ERROR_CLIENT_UNAVAILABLE,
                            "Client invalid.Not initialed?",
                            null,
                            onFinish);
                }
            });
            return;
        }

        // 创建产品参数
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        // The query holds exactly one product, so at most one entry in the result can match
        // productId.
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build());

        // 创建查询详情参数
        QueryProductDetailsParams payParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // isReady is only logged; the query is sent either way, and a disconnected client comes
        // back with a SERVICE_DISCONNECTED code handled below.
        Log.i(TAG, "Query product details from google billing."
                + "isReady=" + client.isReady()
                + " " + productType
                + " productId=" + productId
                + " size=" + productList.size()
                + " tag=" + tag + " retry=" + retry);

        // 查询产品详情
        client.queryProductDetailsAsync(payParams, (billingResult, queryProductDetailsResult) -> {
            int responseCode = billingResult.getResponseCode();
            int subCode = billingResult.getOnPurchasesUpdatedSubResponseCode();
            String message = billingResult.getDebugMessage();
            // OK does not mean found: the requested product may come back in the unfetched list
            // instead.
            if (responseCode == BillingClient.BillingResponseCode.OK) {
                List<ProductDetails> productDetails = queryProductDetailsResult.getProductDetailsList();
                List<UnfetchedProduct> unfetchedProduct = queryProductDetailsResult.getUnfetchedProductList();
                // Starts with the two list sizes, e.g. "0|1 responseCode=0 ...", for a lookup that
                // found no details and one unfetched product.
                StringBuilder debugMessage = new StringBuilder(productDetails.size() + "|" + unfetchedProduct.size()
                        + " responseCode=" + responseCode
                        + " " + subCode
                        + " message=" + message
                        + " " + productId);

                Log.d(TAG, "Finish query product details from google billing."
                        + "tag=" + tag + " retry=" + retry + " " + debugMessage);

                // Matching by id keeps details for any other product from being passed on as the
                // requested one.
                for (ProductDetails details : productDetails) {
                    // 找到匹配productId的商品详情
                    if (details != null && Objects.equals(details.getProductId(), productId)) {
                        Log.d(TAG, "Found product details from google billing."
                                + "tag=" + tag + " retry=" + retry + " " + productId);
                        CallbackUtils.finish(0, "Found", details, onFinish);
                        return;
                    }
                }

                // Unfetched entries are logged; only the one matching productId adds to the
                // failure message.
                for (UnfetchedProduct unfetched : unfetchedProduct) {
                    if (unfetched != null) {
                        Log.d(TAG, "UnFound product details from google billing."
                                + "tag=" + tag + " retry=" + retry + " "
                                + unfetched.getStatusCode() + " "
                                + unfetched.getProductType() + " "
                                + unfetched.getProductId() + " "
                                + unfetched.getSerializedDocid());
                        if (Objects.equals(unfetched.getProductId(), productId)) {
                            // For the requested id the failure message then starts with "UnFound"
                            // followed by the store's status code, type and doc id.
                            debugMessage.insert(0,
                                    "UnFound "
                                    + unfetched.getStatusCode() + " "
                                    + unfetched.getProductType() + " "
                                    + unfetched.getSerializedDocid() + " "
                                    + unfetched.getStatusCode() + " ");
                        }
                    }
                }

                Log.e(TAG, "Fail query product details from google billing."
                        + "tag=" + tag + " retry=" + retry + " debugMessage=" + debugMessage);

                // Reached for OK results without a match, e.g. sizes 0 and 1 above give 4023 with
                // "Failed query product details.UnFound ...".
                CallbackUtils.finish(4023,
                        "Failed query product details." + debugMessage,
                        null,
                        onFinish);
                return;
            }

            // 处理SERVICE_DISCONNECTED
            if (responseCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                Log.e(TAG, "Fail query product details from google billing while SERVICE_DISCONNECTED."
                        + "tag=" + tag + " retry=" + retry
                        + " responseCode=" + responseCode
                        + " " + subCode
                        + " " + message + " " + productId);

                // Allows one retry: a first call with retry 0 restarts the connection and repeats
                // the lookup 3 s later with retry 1; if that also gets SERVICE_DISCONNECTED,
                // onFinish gets 4999.
                if (retry < 1) {
                    Log.i(TAG, "To start connect and retry query product details from google billing while SERVICE_DISCONNECTED."
                            + "tag=" + tag + " retry=" + retry
                            + " responseCode=" + responseCode
                            + " " + subCode
                            + " " + message + " " + productId);
                    // 明确是连接断开，尝试再次连接，3s 后重试
                    startConnection();
                    // The repeated call goes through the whole method again, including the id and
                    // null-client checks.
                    mHandler.postDelayed(() -> queryProductDetailsAsync(activity, productType, productId, onFinish, retry + 1, tag),
                            RETRY_RECONNECT_DELAY_MILLIS);
                } else {
                    CallbackUtils.finish(4999,
                            "Failed query product details while SERVICE_DISCONNECTED."
                                    + "responseCode=" + responseCode
                                    + " " + subCode
                                    + " " + message,
                            null,
                            onFinish);
                }
                return;
            }

            // Any other response code ends with 4999, and the message carries the code, sub code
            // and debug text.
            Log.e(TAG, "Fail query product details from google billing."
                    + "tag=" + tag + " retry=" + retry
                    + " responseCode=" + responseCode
                    + " " + subCode
                    + " " + message
                    + " " + productId);
            CallbackUtils.finish(4999,
                    "Failed query product details."
                            + "responseCode=" + responseCode
                            + " " + subCode
                            + " " + message,
                    null,
                    onFinish);
        });
    }

    // 购买，检查参数后保存订单并发起支付
    private void buyProduct(ProductDetails productDetails, Order order, Activity activity, OnFinish<LmdServerData> finish) {
        // The client is read once, so the checks and the launch below use the same instance.
        BillingClient client = mBillingClient;
        // 检查
        if (activity == null) {
            Log.e(TAG, "Fail buy product with google billing while context invalid.");
            CallbackUtils.finish(
                    ERROR_CONTEXT_INVALID,
                    "Context invalid.",
                    null,
                    finish);
            return;
        }
        if (productDetails == null) {
            Log.e(TAG, "Fail buy product with google billing while productDetails invalid.");
            CallbackUtils.finish(
                    ERROR_PRODUCT_NULL,
                    "ProductDetails invalid.",
                    null,
                    finish);
            return;
        }
        if (client == null) {
            Log.e(TAG, "Fail buy product with google billing while clint invalid.Not initialed?");
            CallbackUtils.finish(
                    ERROR_CLIENT_UNAVAILABLE,
                    "Clint invalid.Not initialed?",
                    null,
                    finish);
            return;
        }

        // When not on the main thread the method re-posts itself there and all checks run again;
        // the billing flow is launched only from the main thread.
        if (!UiUtils.isMainThread()) {
            Log.d(TAG, "Try switch buy product with google billing into ui thread.");
            UiUtils.runInUiThread(activity, () -> buyProduct(productDetails, order, activity, finish));
            return;
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParams = new ArrayList<>();

        // Products without a one-time offer, such as subscriptions, have no offer details, so no
        // offer token is set for them.
        ProductDetails.OneTimePurchaseOfferDetails offerDetails = productDetails.getOneTimePurchaseOfferDetails();
        String offerToken = offerDetails != null ? offerDetails.getOfferToken() : null;

        BillingFlowParams.ProductDetailsParams.Builder builder = BillingFlowParams.ProductDetailsParams
                .newBuilder()
                .setProductDetails(productDetails);

        if (offerToken != null) {
            // Only the token length is logged, not the token.
            Log.d(TAG, "Set google billing offer token." + offerToken.length());
            builder.setOfferToken(offerToken);
        }

        productDetailsParams.add(builder.build());

        Log.d(TAG, "Launch billing flow."
                + productDetails.getProductId()
                + " offerDetails=" + (offerDetails != null));

        // 构建BillingFlowParams
        BillingFlowParams.Builder billingFlowBuilder = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParams);
        // The lmd order link is saved into the flow params before launch; if saving fails nothing
        // is launched and the caller gets ERROR_ORDER_SAVE_FAIL.
        if (!mOrderSaver.savePurchase(activity, order, billingFlowBuilder)) {
            Log.e(TAG, "Fail launch billing flow while save purchase failed.");
            CallbackUtils.finish(ERROR_ORDER_SAVE_FAIL,
                    "Save purchase failed.",
                    null,
                    finish);
            return;
        }

        // 开始购买
        BillingResult result = client.launchBillingFlow(activity, billingFlowBuilder.build());
        int responseCode = result.getResponseCode();
        String debugMessage = result.getDebugMessage();
        int subCode = result.getOnPurchasesUpdatedSubResponseCode();

        // OK means the purchase screen opened; the final outcome arrives later through
        // mPurchasesUpdatedListener, so the callback is stored rather than called.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            mLatestBuyingOrder = new BuyingOrder(order, finish);
            Log.d(TAG, "Succeed launch billing flow."
                    + "responseCode" + responseCode
                    + " updatedSubResponseCode=" + subCode
                    + " message=" + debugMessage);
        } else {
            Log.e(TAG, "Fail launch billing flow."
                    + "responseCode" + responseCode
                    + " updatedSubResponseCode=" + subCode
                    + " message=" + debugMessage);
            CallbackUtils.finish(ERROR_CONTEXT_INVALID,
                    "Context invalid.",
                    null,
                    finish);
        }
    }

    // 支付完成
    private void handlePurchased(Activity activity, List<Purchase> purchases) {
        // 购买列表为空，则不需要去处理
        if (purchases == null || purchases.isEmpty()) {
            // Covers OK results with no purchases, such as an incomplete-order query that found
            // nothing.
            Log.d(TAG, "Skip handle purchased while purchase list is empty.");
            return;
        }

        // Several purchases can arrive in one update; each is verified on its own, with its own
        // server request.
        for (Purchase purchase : purchases) {
            // 获取订单状态 PurchaseState
            int purchaseState = purchase.getPurchaseState();
            // Only PURCHASED items are acted on; UNSPECIFIED and PENDING items stay unconsumed, so
            // a later incomplete-order query returns them again.
            Log.d(TAG, "Handle purchased item."
                    + "purchaseState=" + purchaseState
                    + " purchaseTime=" + purchase.getPurchaseTime());
            // 0：未买 1：已买 2：待处理

            // 暂未购买(占位)
            if (purchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {

            // 等待用户处理
            } else if (purchaseState == Purchase.PurchaseState.PENDING) {

            // 已经支付完毕
            } else if (purchaseState == Purchase.PurchaseState.PURCHASED) {
                // 先向lmd服务器验证订单，验证成功后再消费

                verifyOrderWithLmdServer(getActivity(), purchase, (code, message, data) -> {
                    Log.i(TAG, "Finish verify purchased order with lmd server."
                            + "code=" + code + " " + message + " data=" + data);
                    // Consumption happens only after the server reports success; a failed or
                    // unanswered check leaves the purchase unconsumed so the next incomplete-order
                    // query sends it again.
                    if (data != null && data.isSucceed()) {
                        Log.d(TAG, "To consume success verified purchased order with lmd server.");
                        // 验证成功后消费
                        consumePurchased(activity, purchase, null);
                    }

                    // The waiting callback gets the verification result only when this purchase's
                    // saved lmd order id equals the waiting order's out trade number; a purchase
                    // recovered from an older order leaves the current one waiting.
                    BuyingOrder buying = mLatestBuyingOrder;
                    if (buying != null && buying.mOrder != null
                            && Objects.equals(buying.mOrder.getOutTradeNo(), mOrderSaver.getPurchaseLmdOrderId(activity, purchase))) {
                        Log.d(TAG, "Clean buying order after verify finish.");
                        // Cleared before calling back, as in notifyBuyingFinish, so a later result
                        // cannot finish the same order twice; the callback does not wait for
                        // consumption.
                        mLatestBuyingOrder = null;
                        Utils.applyIfNotNull(buying.mOnFinish, finish -> finish.onFinish(code, message, data));
                    }
                });
            }
        }
    }

    // 查询没消费的订单
    @Override
    public void queryIncompleteOrder(Activity activity, OnFinish<Void> onFinish) {

        // Starts no connection itself: a missing or not-ready client fails at once, and the query
        // runs again after the next successful setup.
        BillingClient client = mBillingClient;
        if (client == null) {
            Log.e(TAG, "Fail query incomplete google order while client invalid,Not initialed?");
            CallbackUtils.finish(ERROR_CLIENT_UNAVAILABLE,
                    "Client invalid, Not initialed?",
                    null,
                    onFinish);
            return;
        }

        if (!client.isReady()) {
            Log.e(TAG, "Fail query incomplete google order while client NOT ready.");
            CallbackUtils.finish(ERROR_CLIENT_UNAVAILABLE,
                    "Client not ready.",
                    null,
                    onFinish);
            return;
        }

        // A null activity falls back to getActivity; with neither available the query fails with
        // ERROR_CONTEXT_INVALID.
        Activity context = activity != null ? activity : getActivity();
        if (context == null) {
            Log.e(TAG, "Fail query incomplete google order while context invalid.");
            CallbackUtils.finish(ERROR_CONTEXT_INVALID,
                    "Context invalid.",
                    null,
                    onFinish);
            return;
        }

        Log.d(TAG, "Start query incomplete google order."
                + "productType=" + PRODUCT_TYPE_INAPP);

        // Suspended subscriptions are excluded, and the query covers only in-app products.
        client.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                        .includeSuspendedSubscriptions(false)
                        .setProductType(PRODUCT_TYPE_INAPP).build(),
                (billingResult, purchases) -> {
                    int responseCode = billingResult.getResponseCode();
                    String result = createBillingResultString(billingResult);
                    Log.d(TAG, "Finish query incomplete google order."
                            + "responseCode=" + responseCode
                            + " productType" + PRODUCT_TYPE_INAPP + " " + result);
                    // onFinish only reports whether the query ran, before purchases are processed.
                    // The result then goes to the purchase listener, so OK with an empty list does
                    // nothing, and a non-OK code fails any waiting purchase callback as a flow
                    // result would.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        CallbackUtils.finish(0,
                                result,
                                null,
                                onFinish);
                    } else {
                        CallbackUtils.finish(4999,
                                result,
                                null,
                                onFinish);
                    }

                    // 将查询到的订单交给支付更新监听处理
                    mPurchasesUpdatedListener.onPurchasesUpdated(billingResult, purchases);
                });
    }

    /**
     * checkPending is true, so a resume while a verification is running does not send the same
     * purchase for checking again.
     */
    @Override
    public void OnResume(Activity activity) {
        // 恢复时尝试连接或补单，存在正在验证的订单时跳过补单
        tryConnectionOrQueryIncompleteOrder(activity,true, "OnResume");
    }

    // 自动尝试连接
    private void tryConnectionOrQueryIncompleteOrder(Activity activity, boolean checkPending, String tag) {

        // 如果发现client没有初始化，说明还没有开始，自动init
        BillingClient client = mBillingClient;
        // A missing client is built here with the given activity; a null activity leaves it
        // missing and the next check returns.
        if (client == null) {
            Log.d(TAG, "Try auto init google pay provider in tryConnectionOrQueryIncompleteOrder."
                    + "note=" + tag);
            init(activity, null);
            client = mBillingClient;
        }
        // 如果发现client依然无效，说明无法初始化，直接返回
        if (client == null) {
            // With no client nothing is started, and the next resume or login change tries again.
            Log.d(TAG, "Ignore tryConnectionOrQueryIncompleteOrder in google pay provider while client null."
                    + "note=" + tag);
            return;
        }
        // 如果已经开始连接，尝试查询消费
        // 如果没有开始连接，进入自动重连
        if (client.isReady()) {
            // 如果当前存在正在确认的订单则不进行查询
            if (checkPending && mLatestVerifyingPurchase != null) {
                // Skipped only when checkPending is set; the running verification will still
                // consume and finish its purchase.
                Log.d(TAG, "Ignore query google incomplete orders while exist verifying."
                        + "note=" + tag);
                return;
            }
            Log.d(TAG, "To query google incomplete orders."
                    + "note=" + tag);
            // 自动触发补单
            queryIncompleteOrder(activity, (code, message, data) -> {
                Log.d(TAG, "Finish query google incomplete orders."
                        + "note=" + tag
                        + " " + code + " " + message);
            });
        } else {
            // After a successful setup, onBillingSetupFinished runs the incomplete-order query, so
            // this branch ends in the same query.
            Log.d(TAG, "To start connect google billing client."
                    + "note=" + tag);
            // 自动触发连接
            startConnection();
        }
    }

    // 从lmd后台获取校验
    private void verifyOrderWithLmdServer(Activity activity, Purchase purchase, OnFinish<LmdServerData> finish) {
        // A null purchase fails with 4999 and sends no request.
        if (purchase == null) {
            Log.d(TAG, "Fail verify purchased order while purchase invalid.");
            CallbackUtils.finish(4999,
                    "Purchase invalid.",
                    null,
                    finish);
            return;
        }

        // 请求校验订单，appId或lmdOrderId无效时只记录警告
        String appId = Config.getAppId();
        // A missing app id or lmd order id is only logged; the request is still sent with whatever
        // values exist.
        Utils.applyIfNull(appId, value -> Log.w(TAG, "App id is invalid for verify order with lmd server."));
        // The activity falls back to getActivity for the saved-order lookup.
        String lmdOrderId = mOrderSaver.getPurchaseLmdOrderId(activity != null ? activity : getActivity(), purchase);
        Utils.applyIfNull(lmdOrderId, value -> Log.w(TAG, "Lmd order id is invalid for verify order with lmd server."));
        String purchaseToken = purchase.getPurchaseToken();
        // The server checks the purchase token together with the lmd order number the purchase was
        // launched for.
        ApiRequest request = new ApiRequest.Builder("/trade/verifyGoogleReceipt")
                .addParam("app_id", appId)
                .addParam("purchase_token", purchaseToken)
                .addParam("lmd_order_no", lmdOrderId)
                .build();

        // Logs only lengths, with -1 for null, so ids and the token stay out of the log.
        Log.d(TAG, "Verify purchased order at lmd server."
                + "lmdOrderId=" + (lmdOrderId != null ? lmdOrderId.length() : -1)
                + " appId=" + (appId != null ? appId.length() : -1)
                + " " + (purchaseToken != null ? purchaseToken.length() : -1));
        // 记录当前验证的订单
        mLatestVerifyingPurchase = purchase;

        // Only the latest started check is tracked: when two overlap, the earlier one finishing
        // fails the identity test and leaves the field set until the later one finishes.
        Apis.doExecute(request, 1, activity, LmdServerData::new, (code, message, data) -> {
            // 清空最新的验证订单
            if (mLatestVerifyingPurchase == purchase) {
                Log.d(TAG, "Finish verify google order."
                        + code + " "
                        + message + " "
                        + (data != null ? data.getErrorCode(-1) : -1) + " "
                        + (finish != null));
                // 当前订单仍然是正在确认的订单，则清空
                mLatestVerifyingPurchase = null;
            }
            // finish is called for every outcome, including failed requests.
            CallbackUtils.finish(code, message, data, finish);
        });
    }

    // 消费已验证的订单
    private void consumePurchased(Activity activity, Purchase purchase, OnFinish<Void> callback) {
        // A null purchase or empty token fails before any billing call.
        String purchaseToken = purchase != null ? purchase.getPurchaseToken() : null;
        if (purchaseToken == null || purchaseToken.isEmpty()) {
            Log.e(TAG, "Failed consume google purchased order while purchase token invalid."
                    + "purchase=" + (purchase != null));

            CallbackUtils.finish(ERROR_CONTEXT_INVALID,
                    "Purchase token invalid.",
                    null,
                    callback);
            return;
        }

        // 消耗完成，移除订单，消费需要purchaseToken，所以在前面获取了
        mBillingClient.consumeAsync(
                ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(),
                (billingResult, consumedToken) -> {
                    // Consumption results come back asynchronously through this callback.
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    int subCode = billingResult.getOnPurchasesUpdatedSubResponseCode();
                    // The saved order link is deleted only after the store confirms consumption,
                    // so after a failed consume the next verification can still find the lmd order
                    // id.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        Log.d(TAG, "Succeed consume google purchased order."
                                + "responseCode" + responseCode
                                + " updatedSubResponseCode=" + subCode
                                + " message=" + debugMessage);

                        mOrderSaver.delete(activity, purchase);
                    } else {
                        Log.e(TAG, "Failed consume google purchased order."
                                + "responseCode" + responseCode
                                + " updatedSubResponseCode=" + subCode
                                + " message=" + debugMessage);

                        CallbackUtils.finish(ERROR_CONTEXT_INVALID,
                                "Context invalid.",
                                null,
                                callback);
                    }
                });
    }

    // 创建billingResult信息文本
    private String createBillingResultString(BillingResult billingResult) {
        // Returns null for a null result; otherwise the text begins with a space so it can be
        // appended straight after a message.
        return billingResult != null ?
                " responseCode=" + billingResult.getResponseCode()
                        + " message=" + billingResult.getDebugMessage()
                        + " subResponseCode=" + billingResult.getOnPurchasesUpdatedSubResponseCode()
                : null;
    }

    // 获取支付方式的图标
    @Override
    public Drawable getIcon(Context context) {
        // Icon and name come from the googlepay module's resources, looked up through Localized.
        return Localized.getDrawable(context, com.bralazo.sdk.global.googlepay.R.drawable.lmd_googlepay_icon_gplay);
    }

    // 获取支付方式的名称
    @Override
    public String getName(Context context) {
        return Localized.getString(context, com.bralazo.sdk.global.googlepay.R.string.lmd_sdk_paymentGoogle);
    }

    /**
     * callback is used without a null check here, so it must be non-null; the overload below
     * checks it.
     */
    @Override
    public void QueryCurrency(Activity activity, IJavaCallbackParm<StringData> callback) {
        // 获取productId
        String productId = Config.getAppConfigs().getStoreBaseProductId(getProvider());
        // Only the id's length is logged, with -1 for null.
        Log.d(TAG, "QueryCurrency." + (productId != null ? productId.length() : -1));
        // A missing or empty configured id fails with 4023 and no store query.
        if (productId == null || productId.isEmpty()) {
            callback.Error(4023, "SDKServer No product details found for product");
            return;
        }

        // 执行查询
        QueryCurrency(activity, productId, callback);
    }

    /**
     * Reads the currency from the product's one-time offer, e.g. "USD" for a product priced in US
     * dollars; retry starts at 0 as for purchases.
     */
    public void QueryCurrency(Activity activity, String productId, IJavaCallbackParm<StringData> callback) {
        Log.d(TAG, "Start QueryCurrency." + (productId != null ? productId.length() : -1));
        // 查询产品列表
        queryProductDetailsAsync(activity, PRODUCT_TYPE_INAPP, productId, (retCode, retMsg, retProductDetails) -> {
            // 获取一次性购买的报价信息
            ProductDetails.OneTimePurchaseOfferDetails offer = retProductDetails != null ? retProductDetails.getOneTimePurchaseOfferDetails() : null;
            // A failed lookup and a product with no one-time offer both end in 4999 with the same
            // message; the lookup's own code appears only in the log.
            if (offer != null){
                String userCurrency = offer.getPriceCurrencyCode();
                Log.d(TAG, "QueryCurrency google pay,User currency = " + userCurrency + " code=" + retCode + " msg=" + retMsg);
                Utils.applyIfNotNull(callback, cb -> cb.Finish(new StringData(userCurrency)));
            }else {
                // Only the codes are logged here; the caller gets a fixed message.
                Log.e(TAG, "QueryCurrency google pay, Offer details is null (maybe product is SUBS?) code=" + retCode + " msg=" + retMsg);
                Utils.applyIfNotNull(callback, cb -> cb.Error(4999,"Offer details is null (maybe product is SUBS?)"));
            }
        }, 0, "QueryCurrency");
    }
}
