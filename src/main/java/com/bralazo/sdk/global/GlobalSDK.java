/*
 * Adapts the base SDK's channel-facing provider interfaces (init, login, logout, switch user, user
 * management, payment, sharing) onto a LoginManager, onto entities registered with LMDSDK, and
 * onto a local default entity array that GetEntity and GetEntities fall back to. A login result
 * moves from LoginManager through loginProvider's OnFinish. handleLoginResult then saves the
 * account and converts it to ChannelAuthenticationData, and a dispatch method routes it to the
 * stored ILoginCallback's Finish, SwitchUser or Error. A payment takes an Order and picks a
 * PaymentProvider, directly when there is one and through a selection UI when there are several;
 * it initializes the provider if needed, creates a provider order, then pays. The stored login
 * callback and the notify URL are shared mutable state: the URL recorded by GetChannelParams
 * reaches only orders built afterwards in Payment, and login results reach the game only after
 * some Login call supplied a non-null callback.
 */
package com.bralazo.sdk.global;

import android.app.Activity;

import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.callback.ILoginCallback;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.data.PayData;
import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.IAccountManagerUiEntity;
import com.bralazo.common.funcInterface.IEntity;
import com.bralazo.common.funcInterface.IGetChannelIdProvider;
import com.bralazo.common.funcInterface.IGetShareItemsProvider;
import com.bralazo.common.funcInterface.IInitProvider;
import com.bralazo.common.funcInterface.ILoginProvider;
import com.bralazo.common.funcInterface.ILogoutProvider;
import com.bralazo.common.funcInterface.IPaymentProvider;
import com.bralazo.common.funcInterface.IPoliciesUiProvider;
import com.bralazo.common.funcInterface.IQueryUncompletedOrderFuncProvider;
import com.bralazo.common.funcInterface.IShareProvider;
import com.bralazo.common.funcInterface.ISwitchUserProvider;
import com.bralazo.common.funcInterface.IUserManagementProvider;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.StringUtils;
import com.bralazo.common.utils.UiUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.entities.Token;
import com.bralazo.sdk.EntityArray;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.bean.BindProvidersData;
import com.bralazo.sdk.global.bean.MigrationAccountData;
import com.bralazo.sdk.global.core.IGlobalEntity;
import com.bralazo.sdk.global.core.IJavaCallback2OnFinish;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.core.OnFinish2JavaCallbackParm;
import com.bralazo.sdk.global.login.LoginAction;
import com.bralazo.sdk.global.login.LoginAuthentication;
import com.bralazo.sdk.global.login.LoginManager;
import com.bralazo.sdk.global.login.entity.IDeleteAccountUiEntity;
import com.bralazo.sdk.global.login.entity.ILoginInterruptUiEntity;
import com.bralazo.sdk.global.pay.IPaymentProviderSelectUiEntity;
import com.bralazo.sdk.global.pay.Order;
import com.bralazo.sdk.global.pay.PaymentProvider;
import com.bralazo.sdk.global.share.ShareProvider;
import com.bralazo.sdk.global.user.LmdAccountUser;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.local.LanguageManager;
import com.bralazo.sdk.utils.CallbackUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 海外SDK服务接口代理，封装LMDSDK供渠道SDK调用。
 * This provider is global SDK service code proxy for channel SDK call.
 */
public class GlobalSDK implements ILoginProvider, IPaymentProvider, ILogoutProvider, IGetChannelIdProvider, IInitProvider, IUserManagementProvider, IQueryUncompletedOrderFuncProvider, IGetShareItemsProvider, IShareProvider, ISwitchUserProvider {
    private static final String TAG = "LMDSDK";
    /**
     * Declared volatile for the double-checked locking in getInstance, so a thread that reads a
     * non-null reference also sees a fully constructed object.
     */
    private static volatile GlobalSDK instance;

    /**
     * Performs the actual login, bind, logout, account saving and deletion work; it is created
     * together with the singleton but is initialized only inside Init.
     */
    private final LoginManager mLoginManager = new LoginManager();
    /**
     * Holds the last non-null callback passed to Login and is reused by Login(Activity) and by
     * every dispatch method. Until that first Login call it is null, and each applyIfNotNull
     * report in this class then does nothing.
     */
    private ILoginCallback mILoginCallback;
    /**
     * Fallback entities that GetEntity and GetEntities consult in addition to the LMDSDK registry.
     */
    private final EntityArray<IGlobalEntity> mGlobalDefaultEntities = new EntityArray<>();
    /**
     * Server notification address copied from the last PayData seen by GetChannelParams; while it
     * is null, Payment sends orders without one.
     */
    private String mPayServerNotifyUrl;

    private GlobalSDK() {
        // Rejects a second construction once the singleton exists, for example one made through
        // reflection; getInstance calls this constructor only while instance is still null.
        if (instance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    private static int pxToDp(float px, Activity context) {
        // Divides by the display density and rounds to the nearest integer: 300 px at density 2.0
        // gives 150, and 301 px gives 150.5, which Math.round turns into 151.
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void Init(Activity context, boolean privacyAgreed, IJavaCallback callback) {
        Log.i(TAG, "Initialing global sdk.");
        // The language setup runs synchronously first. The game's callback is finished only when
        // LoginManager's init reports back, and it receives that code and message unchanged.
        LanguageManager.getInstance().init(context);
        mLoginManager.init(context, (resultCode, msg, data) -> {
            Log.i(TAG, "Finish init global sdk." + resultCode + " " + msg);
            CallbackUtils.finish(resultCode, msg, callback);
        });
    }

    /**
     * @param context 提供UI上下文。Provide ui context.
     */
    public void Login(Activity context) {
        // Reuses the stored callback. When none was ever given, Login runs with null and the
        // result is reported to no login callback.
        Login(context, mILoginCallback);
    }

    @Override
    public void Login(Activity context, ILoginCallback callback) {
        // Re-posts the same call onto the UI thread and returns, so the rest runs only on the main
        // thread, where interrupt UI entities can be shown.
        if (!UiUtils.isMainThread()) {
            Log.d(TAG, "Post login into ui thread." + Thread.currentThread());
            UiUtils.runInUiThread(context, () -> Login(context, callback));
            return;
        }
        Log.d(TAG, "Login.callback=" + (callback != null) + " callbackOld=" + (mILoginCallback != null));
        // A null callback keeps the earlier one, so this login still reports to whatever callback
        // was registered before.
        if (callback != null) {
            mILoginCallback = callback;
        }
        // When a login-interrupt UI entity exists, in LMDSDK or among the defaults, it takes over
        // the flow and its result is dispatched like a normal login; otherwise an automatic login
        // with no chosen provider starts.
        ILoginInterruptUiEntity entity = GetEntity(ILoginInterruptUiEntity.class);
        if (entity != null) {
            Log.d(TAG, "Switch login call into LoginPrepareUiEntity");
            entity.showLoginInterrupt(context, null, (code, msg, data) -> dispatchLoginResult(context, code, msg, data));
        } else {
            // Passing a null provider lets LoginManager choose one, and with a null caller
            // callback the result reaches only the stored ILoginCallback, through
            // dispatchLoginResult.
            login(context, null, null);
        }
    }

    /**
     * 渠道登录流程。 Channel login process.
     *
     * @param context  登录流程起始的Activity。 The current activity for login process.
     * @param provider 指定的登录渠道（与LoginProvider中一致）。Specify the login channel (consistent with LoginProvider).
     * @param callback 响应登录结果的回调。 Callback for rebroadcasting the login process results.
     */
    public void login(Activity context, String provider, OnFinish<LmdAccountUser> callback) {
        // Runs as an automatic LOGIN. The stored login callback is notified before the caller's
        // callback, and both see the raw code, so failures look the same to each.
        loginProvider(context, provider, true, LoginAction.LOGIN, (code, msg, data) -> {
            dispatchLoginResult(context, code, msg, data);
            CallbackUtils.finish(code, msg, data, callback);
        });
    }

    public void switchLogin(Activity context, String provider, OnFinish<LmdAccountUser> callback) {
        // Runs as a non-automatic SWITCH_ACCOUNT. Only a result with code 0 and a non-null user is
        // saved and sent to SwitchUser; any other result skips handleLoginResult and reaches only
        // the caller's callback, not the stored callback's Error.
        loginProvider(context, provider, false, LoginAction.SWITCH_ACCOUNT, (code, msg, data) -> {
            if (code == 0 && data != null) {
                handleLoginResult(context, code, msg, data, (handledCode, handledMsg, channelData) -> dispatchSwitchLoginResult(context, handledCode, handledMsg, channelData));
            }
            CallbackUtils.finish(code, msg, data, callback);
        });
    }

    /**
     * The game's switch of account: the same switch as the account manager's "Switch account",
     * its result reaching the login callback's SwitchUser.
     */
    @Override
    public void SwitchUser(Activity activity) {
        // Passes a null provider and no caller callback, so the outcome is visible only through a
        // successful SwitchUser on the stored login callback.
        switchLogin(activity, null, null);
    }

    private void handleLoginResult(Activity context, int code, String msg, LmdAccountUser authentication, OnFinish<ChannelAuthenticationData> callback) {
        // A null user gives null channel data, which is still passed on together with the original
        // code.
        LoginAuthentication loginAuthentication = authentication != null ? new LoginAuthentication(authentication) : null;
        ChannelAuthenticationData channelData = loginAuthentication != null ? loginAuthentication.toChannelAuthenticationData() : null;
        Log.i(TAG, "Handle login result to login callback." + code + " " + (loginAuthentication != null) + " " + (authentication != null) + " " + (channelData != null) + " callback=" + (mILoginCallback != null) + " " + msg + " ");
        // The user goes to saveLoginAccount before the callback runs, whatever the code and even
        // when the user is null.
        mLoginManager.saveLoginAccount(context, authentication);
        // Code and message pass through unchanged, so receivers decide success by the code and not
        // by whether channel data is present.
        CallbackUtils.finish(code, msg, channelData, callback);
    }

    private void dispatchLoginResult(Activity context, int code, String msg, LmdAccountUser authentication) {
        handleLoginResult(context, code, msg, authentication, (handledCode, handledMsg, channelData) -> {
            Log.i(TAG, "Dispatch login result to login callback." + code + " msg=" + msg + " " + (authentication != null) + " " + (channelData != null) + " " + (channelData != null) + " callback=" + (mILoginCallback != null) + " msg1=" + handledMsg + " ");
            // Code 0 counts as success, and Finish gets the channel data, which is null when the
            // user was null; any other code goes to Error with the handled message.
            if (handledCode == 0) {
                Utils.applyIfNotNull(mILoginCallback, callback -> callback.Finish(channelData));
            } else {
                Utils.applyIfNotNull(mILoginCallback, callback -> callback.Error(handledCode, handledMsg));
            }
        });
    }

    public void notifyMigrationAccountSucceed(MigrationAccountData data) {
        if (data == null) {
            Log.e(TAG, "Failed notify migration account succeed while data invalid. callback=" + (mILoginCallback != null));
            return;
        }
        // The uid and token come from LMDSDK's current login user and not from the migration data;
        // only the legacy user data is taken from the argument.
        UserData user = LMDSDK.getLoginUser();
        String uid = user != null ? user.getUid() : null;
        Token token = user != null ? user.accessToken() : null;
        String sToken = token != null ? token.getToken() : null;
        // A missing or empty uid or token only logs a warning, and SwitchUser still receives those
        // null or empty values. The logs record lengths, with -1 meaning null, rather than the
        // values themselves.
        if (uid == null || uid.isEmpty() || sToken == null || sToken.isEmpty()) {
            Log.w(TAG, "Notify migration account succeed BUT uid or token invalid. " + "uid=" + (uid != null ? uid.length() : -1) + " token=" + (sToken != null ? sToken.length() : -1) + " callback=" + (mILoginCallback != null));
        }
        AccountCallbackData callbackData = new AccountCallbackData();
        callbackData.uid = uid;
        callbackData.token = sToken;
        callbackData.legacyUserData = data.getLegacyUserData();
        Log.i(TAG, "Notify migration account succeed to switch user callback." + "uid=" + (uid != null ? uid.length() : -1) + " token=" + (sToken != null ? sToken.length() : -1) + " callback=" + (mILoginCallback != null));
        Utils.applyIfNotNull(mILoginCallback, callback -> callback.SwitchUser(callbackData));
    }

    private void dispatchSwitchLoginResult(Activity context, int code, String msg, ChannelAuthenticationData channelData) {
        Log.i(TAG, "Dispatch switch login result to login callback." + code + " msg=" + msg + " " + (channelData != null) + " callback=" + (mILoginCallback != null));
        if (code == 0) {
            // On success SwitchUser receives the activity, the converted channel data and an
            // adapter built from null; any other code is reported through Error.
            Utils.applyIfNotNull(mILoginCallback, callback -> callback.SwitchUser(context, channelData, new OnFinish2JavaCallbackParm<>(null)));
        } else {
            Utils.applyIfNotNull(mILoginCallback, callback -> callback.Error(code, msg));
        }
    }

    /**
     * 根据渠道名进行渠道登录。
     *
     * @param context  上下文。
     * @param provider 渠道名。
     * @param callback 登录结果回调。
     */
    public void loginProvider(Activity context, String provider, boolean auto, LoginAction action, OnFinish<LmdAccountUser> callback) {
        // Like Login, it re-posts itself to the UI thread with every argument captured, so the
        // posted call is identical.
        if (!UiUtils.isMainThread()) {
            Log.d(TAG, "Post login provider into ui thread. providerName=" + provider + " " + Thread.currentThread());
            UiUtils.runInUiThread(context, () -> loginProvider(context, provider, auto, action, callback));
            return;
        }
        Log.d(TAG, "Login provider in global sdk." + provider + " action=" + action + " " + Thread.currentThread());
        mLoginManager.login(context, provider, auto, action, (code, msg, data) -> {
            Log.d(TAG, "Finish login provider auth global sdk." + (mILoginCallback != null) + " callback=" + (callback != null) + " auth=" + (data != null) + " code=" + code + " " + msg);
            // A null caller callback means the result is dropped here; loginProvider itself never
            // touches the stored login callback.
            Utils.applyIfNotNull(callback, c -> c.onFinish(code, msg, data));
        });
    }

    public boolean showPolicy(Activity context, IPoliciesUiProvider.Policy policy) {
        // Returns false for a null policy or a null activity before any entity lookup, and returns
        // true only when a policies UI provider exists and was asked to show the policy.
        if (policy == null) {
            Log.w(TAG, "Fail show policy while policy invalid.");
            return false;
        }
        if (context == null) {
            Log.w(TAG, "Fail show policy while activity invalid.");
            return false;
        }
        IPoliciesUiProvider provider = GetEntity(IPoliciesUiProvider.class);
        if (provider != null) {
            Log.d(TAG, "To show policy with PoliciesUiProvider.");
            provider.showPolicy(context, policy);
            return true;
        } else {
            Log.w(TAG, "Fail show policy while none PoliciesUiProvider.");
            return false;
        }
    }

    /**
     * @param activity 提供UI上下文。Provide ui context.
     * @param callback 渠道SDK logout回调。
     */
    @Override
    public void Logout(Activity activity, IJavaCallbackParm<BooleanData> callback) {
        Log.d(TAG, "To login out from out call.context=" + (activity != null) + " callback=" + (mILoginCallback != null));
        // The result is adapted only for a non-null callback: code 0 maps to Finish(new
        // BooleanData(true)), and any other code maps to Error with the same code and message.
        mLoginManager.loginOut(activity, null, callback != null ? (code, msg, data) -> {
            if (code == 0) {
                callback.Finish(new BooleanData(true));
            } else {
                callback.Error(code, msg);
            }
        } : null);
        // UserLogout on the stored callback runs right after logout starts, without waiting for
        // LoginManager's result.
        Utils.applyIfNotNull(mILoginCallback, ILoginCallback::UserLogout);
    }

    public void deleteLoginAuth(Activity activity) {
        mLoginManager.deleteLoginAuth(activity);
    }

    /**
     * 渠道绑定。 Bind channel.
     *
     * @param provider 绑定的渠道注册名称。
     * @param callback 绑定结果回调。
     */
    public void bindProvider(Activity context, String provider, OnFinish<LmdServerData> callback) {
        mLoginManager.bind(context, provider, callback);
    }

    /**
     * Channel binding. 渠道绑定。
     *
     * @param callback Channel SDK Binding Process Callback. 绑定结果回调。
     */
    public void Bind(Activity context, IJavaCallback callback) {
        // A null provider lets LoginManager pick one. The game's callback receives Finish with no
        // arguments, whatever code the bind reports, and the server data is not passed on.
        bindProvider(context, null, (code, msg, data) -> Utils.applyIfNotNull(callback, IJavaCallback::Finish));
    }

    public void loadBindProviderList(Activity context, OnFinish<BindProvidersData> callback) {
        mLoginManager.loadBindProviderList(context, callback);
    }

    public void replaceLoginUser(Activity context, ProviderUser authentication, OnFinish<AccountCallbackData> callback) {
        mLoginManager.replaceLoginUser(context, authentication, callback);
    }

    /**
     * 支持渠道SDK显示账户管理页面。 Supports channel SDKs to display account management pages.
     *
     * @param activity 提供UI上下文。 Provide ui context.
     */
    @Override
    public void UserManagement(Activity activity) {
        // The entity is looked up only in LMDSDK and not among the local defaults; without one,
        // the call only logs and returns.
        IAccountManagerUiEntity accountEntity = LMDSDK.GetEntity(IAccountManagerUiEntity.class);
        if (accountEntity == null) {
            Log.e(TAG, "Fail show account manager while None AccountManagerUiEntity.");
            return;
        }
        Log.d(TAG, "To show account manager while AccountManagerUiEntity.");
        // Shown through runInUiThread, so this entry point can be called from any thread.
        UiUtils.runInUiThread(activity, () -> accountEntity.showAccountManager(activity, null));
    }

    /**
     * 调用LMDSDK的支付系统进行支付。
     *
     * @param context  上下文。
     * @param data     LMDSDK格式订单信息。
     * @param callback 支付结果回调。
     */
    @Override
    public void Payment(Activity context, JSONObject data, IJavaCallback callback) {
        // Builds the order from the game's JSON. The notify address recorded by an earlier
        // GetChannelParams is applied only when one exists.
        Order order = new Order(data);
        if (mPayServerNotifyUrl != null) {
            Log.d(TAG, "Set payNotifyUrl: " + mPayServerNotifyUrl);
            order.setServerNotifyAddress(mPayServerNotifyUrl);
        } else {
            Log.w(TAG, "Fail payNotifyUrl in global sdk which is invalid.");
        }
        // Wraps the game's IJavaCallback as the OnFinish form that the internal payment path
        // expects.
        payment(context, order, new IJavaCallback2OnFinish(callback));
    }

    /**
     * Query incomplete orders of every payment provider.
     */
    @Override
    public void QueryUncompletedOrder(Activity context) {
        Log.d(TAG, "QueryUncompletedOrder from outside." + (context != null));
        // Asks each non-null payment provider from both LMDSDK and the defaults for its incomplete
        // orders; the result from each provider is ignored here.
        Collections.iterateSafe(GetEntities(PaymentProvider.class), provider -> {
            if (provider != null) provider.queryIncompleteOrder(context, new OnFinish<Void>() {
                @Override
                public void onFinish(int code, String msg, Void data) {

                }
            });
            return false;
        });
    }

    public void payment(Activity context, Order order, OnFinish<LmdServerData> callback) {
        if (!UiUtils.isMainThread()) {
            Log.d(TAG, "Post payment into ui thread.");
            UiUtils.runInUiThread(context, () -> payment(context, order, callback));
            return;
        }
        // Candidates come only from LMDSDK, not from GetEntities, so default entities are never
        // offered for payment.
        List<PaymentProvider> entities = LMDSDK.GetEntities(PaymentProvider.class);
        // A null list becomes -1, so null and empty lists both take the error branch with code
        // 4999.
        int size = entities != null ? entities.size() : -1;
        if (size <= 0) {
            Log.e(TAG, "Fail payment in global sdk while none PaymentProvider entities.size=" + size + " " + order.getProductId());
            CallbackUtils.finishError(4999, "None PaymentProvider entities", callback);
            return;
        } else if (size == 1) {
            Log.d(TAG, "Call payment in global sdk while only one payment entity configured." + order.getProductId());
            payment(context, entities.get(0), order, callback);
            return;
        }
        // Two or more providers require a selection UI, and without one the payment fails with
        // 4999.
        IPaymentProviderSelectUiEntity selectUiEntity = LMDSDK.GetEntity(IPaymentProviderSelectUiEntity.class);
        if (selectUiEntity == null) {
            Log.d(TAG, "Fail payment in global sdk while none PaymentProviderSelectUiEntity.size=" + size + " " + order.getProductId());
            CallbackUtils.finishError(4999, "None PaymentProviderSelectUiEntity", callback);
            return;
        }
        Log.d(TAG, "To select payment provider while more than 1 provider configures.size=" + size);
        // The boolean marks a user cancel and is checked first; a null entity or one that is not a
        // PaymentProvider counts as no selection. For example, with three providers where the user
        // picks the second, that provider is paid through the four-argument payment.
        selectUiEntity.selectPayment(context, new IPaymentProviderSelectUiEntity.PaymentSelectOptions(order, entities), (entity, user) -> {
            if (user) {
                Log.w(TAG, "Fail payment in global sdk while canceled.size=" + size + " " + order.getProductId());
                CallbackUtils.finishError(4999, "Canceled select provider.", callback);
                return;
            }
            if (!(entity instanceof PaymentProvider)) {
                Log.e(TAG, "Fail payment in global sdk while none provider selected or not pay provider." + "size=" + size + " " + (entity != null) + " " + order.getProductId() + " " + entity);
                CallbackUtils.finishError(4999, "None provider selected.", callback);
                return;
            }
            PaymentProvider provider = (PaymentProvider) entity;
            Log.d(TAG, "Call payment in global sdk after select provider." + provider.getProvider() + " " + order.getProductId());
            payment(context, provider, order, callback);
        });
    }

    public void payment(Activity context, PaymentProvider provider, Order order, OnFinish<LmdServerData> callback) {
        Log.d(TAG, "Call payment in global sdk." + order.getProductId());
        // This public overload can be called directly, so a null provider is rejected here with
        // 4999.
        if (provider == null) {
            Log.e(TAG, "Fail pay in global sdk while None PaymentProvider.");
            CallbackUtils.finishError(4999, "None PaymentProvider", callback);
            return;
        }
        String providerName = provider.getName(context);
        // An initialized provider goes straight to order creation. Otherwise the provider is
        // initialized first, and success is judged by isInitialed afterwards, not by the code that
        // init returns.
        if (provider.isInitialed()) {
            Log.d(TAG, "To launch provider payment." + providerName);
            launchProviderPayment(context, provider, order, callback);
        } else {
            Log.d(TAG, "To initial provider payment before payment." + providerName);
            provider.init(context, (code, msg, data) -> {
                if (provider.isInitialed()) {
                    Log.d(TAG, "To launch provider payment after succeed init provider." + providerName + " " + code + " " + msg);
                    launchProviderPayment(context, provider, order, callback);
                } else {
                    Log.e(TAG, "Fail pay in global sdk while initial provider failed." + code + " " + msg + " provider=" + providerName);
                    CallbackUtils.finishError(4999, "Failed init global provider." + code + " " + msg + " provider=" + providerName, callback);
                }
            });
        }
    }

    private void launchProviderPayment(Activity context, PaymentProvider provider, Order order, OnFinish<LmdServerData> callback) {
        if (provider == null) {
            Log.e(TAG, "Fail launch provider payment in global sdk while None PaymentProvider.");
            CallbackUtils.finishError(4999, "Launch provider payment,None PaymentProvider", callback);
            return;
        }
        String providerName = provider.getName(context);
        Log.d(TAG, "To create provider order before launch provider payment." + providerName);
        // A non-null provider order counts as success whatever the code; a null one fails with
        // 4999, and the message carries the code, message and provider name.
        provider.createOrder(context, order, (code, msg, data) -> {
            Log.d(TAG, "Finish create provider order." + code + " " + msg + " " + data + " " + providerName);
            if (data != null) {
                Log.d(TAG, "To launch provider payment after succeed create provider order." + providerName + " " + code + " " + msg);
                // From here the provider reports its payment result straight to the caller's
                // callback.
                provider.payment(context, data, callback);
            } else {
                Log.e(TAG, "Fail launch provider payment in global sdk while create provider order failed." + code + " " + msg + " provider=" + providerName);
                CallbackUtils.finishError(4999, "Failed create provider order for launch provider payment." + code + " " + msg + " provider=" + providerName, callback);
            }
        });
    }

    public void deleteAccount(Activity context, OnFinish<Void> callback) {
        // Re-posted to the UI thread because the delete-account entity shows UI.
        if (!UiUtils.isMainThread()) {
            Log.d(TAG, "Post delete account to ui thread.");
            UiUtils.runInUiThread(context, () -> deleteAccount(context, callback));
            return;
        }
        // Looked up only in LMDSDK; without an entity the callback, if any, gets 3999, unlike the
        // 4999 that payment failures use.
        IDeleteAccountUiEntity uiEntity = LMDSDK.GetEntity(IDeleteAccountUiEntity.class);
        if (uiEntity == null) {
            Log.e(TAG, "Fail delete account global sdk while None DeleteAccountUiEntity.");
            Utils.applyIfNotNull(callback, c -> c.onFinish(3999, "None DeleteAccountUiEntity", null));
            return;
        }
        Log.d(TAG, "To show delete account ui entity.");
        uiEntity.showDeleteAccount(context, null, callback);
    }

    /**
     * 返回渠道ID标识。
     *
     * @param activity Context param for subclass logic processing need it. Or it's useless.
     */
    @Override
    public String GetChannelId(Activity activity) {
        // Returns the same constant on every call; the activity is not used.
        return Config.CHANNEL;
    }

    @Override
    public JSONObject GetChannelParams(Activity context, PayData payData) {
        if (payData != null) {
            // Mutates the caller's PayData, setting pay_sdk and recording its notify address for
            // later Payment calls. An empty JSON object is returned in every case.
            payData.pay_sdk = "LMD";
            mPayServerNotifyUrl = payData.serverNotifyAddr;
            Log.i(TAG, "Get global sdk channel params.mPayServerNotifyUrl=" + (mPayServerNotifyUrl != null ? mPayServerNotifyUrl.length() : -1));
        } else {
            Log.e(TAG, "Error get global sdk channel params while payData invalid.");
        }
        return new JSONObject();
    }

    @Override
    public ArrayList<ShareItemData> GetShareItems(Activity activity) {
        // Collects each share provider's platform data, from both LMDSDK and the defaults, through
        // Collections.mapNotNull.
        ArrayList<ShareItemData> list = Collections.mapNotNull(GetEntities(ShareProvider.class), provider -> provider.getSharePlatformData(activity));
        Log.e(TAG, "Get share providers list from global sdk.size=" + (list != null ? list.size() : -1));
        return list;
    }

    @Override
    public void Share(Activity activity, ShareData data, IJavaCallback callback) {
        String platform = data != null ? data.platform : null;
        Log.d(TAG, "To share in global sdk.platform=" + platform);
        // Picks a provider whose platform data matches the requested platform under
        // StringUtils.isEquals; null ShareData gives a null platform to compare.
        ShareProvider provider = Collections.find(GetEntities(ShareProvider.class), share -> {
            ShareItemData platformData = share.getSharePlatformData(activity);
            return platformData != null && StringUtils.isEquals(platformData.platform, platform, true, false);
        });
        if (provider == null) {
            Log.e(TAG, "Fail share while none provider exist in global sdk.platform=" + platform);
            // With no matching provider the callback, if any, gets Error with -1 and the platform
            // in the message.
            Utils.applyIfNotNull(callback, c -> c.Error(-1, "None share provider exist." + platform));
        } else {
            provider.share(activity, data, new IJavaCallback2OnFinish<>(callback));
        }
    }

    public static <T extends IEntity> ArrayList<T> GetEntities(Class<T> clazz) {
        // Registry entities come first and defaults are appended. When the registry list is null
        // or empty, the defaults list is returned as is and may itself be null; for example,
        // registry [A] and defaults [B] give [A, B].
        ArrayList<T> entities = LMDSDK.GetEntities(clazz);
        ArrayList<T> defaultEntities = getInstance().mGlobalDefaultEntities.GetEntities(clazz);
        if (entities == null || entities.isEmpty()) {
            return defaultEntities;
        }
        if (defaultEntities != null && !defaultEntities.isEmpty()) {
            entities.addAll(defaultEntities);
        }
        return entities;
    }

    public static <T extends IEntity> T GetEntity(Class<T> clazz) {
        // An entity registered with LMDSDK wins, and the default entity is used only when the
        // registry has none of that type.
        T entity = LMDSDK.GetEntity(clazz);
        return entity == null ? getInstance().mGlobalDefaultEntities.GetEntity(clazz) : entity;
    }

    /**
     * 海外SDK的单例。
     *
     * @return LMD海外SDK的单例。
     */
    public static GlobalSDK getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check under the lock stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (GlobalSDK.class) {
                if (instance == null) instance = new GlobalSDK();
            }
        }
        return instance;
    }
}
