package com.bralazo.sdk.global.login;

import android.app.Activity;

import com.bralazo.common.api.impl.LoginApi;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.LmdJsonObject;
import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.log.Log;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.bean.BindProvidersData;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.core.OnFinish2JavaCallbackParm;
import com.bralazo.sdk.global.data.LmdSharedPreferences;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.login.entity.ILoginProviderSelectUiEntity;
import com.bralazo.sdk.global.user.LmdAccountUser;
import com.bralazo.sdk.global.user.OfficialProviderUser;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.utils.CallbackUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The global SDK's login: picks a login provider, logs in with it and turns its user into the LMD
 * account, and keeps the last account for the next auto login.
 */
public class LoginManager {
    private static final String TAG = "LMDSDK";
    private static final String KEY_LOGIN_ACCOUNT = "loginAccount";
    /** Code of a login or bind the user canceled. */
    public static final int CODE_CANCELED = 3001;
    /** Code of a login or bind that failed on this side. */
    public static final int CODE_FAILED = 3999;

    private LmdAccountUser mLoginAccount;

    /**
     * Loads the saved account and starts the init of every registered login provider; it does
     * not wait for them, as each provider inits itself again before a login when needed.
     */
    public void init(Activity context, OnFinish<Void> onFinish) {
        // The saved account is loaded before any provider init starts, so auto login works even
        // while providers are still initing.
        mLoginAccount = loadLoginAccount(context);
        List<LoginProvider> providers = GlobalSDK.GetEntities(LoginProvider.class);
        // Logs -1 when GetEntities returns no list.
        Log.d(TAG, "Init global login manager." + (providers != null ? providers.size() : -1) + " saved=" + (mLoginAccount != null));
        Collections.iterateSafe(providers, provider -> {
            if (provider != null && !provider.isInitialed()) {
                provider.init(context, (code, msg, data) ->
                        Log.d(TAG, "Finish init login provider." + provider.getProvider() + " " + code + " " + msg));
            }
            return false;
        });
        // Always finishes with 0 at once; a provider init failure is only logged here.
        CallbackUtils.finish(0, null, null, onFinish);
    }

    /**
     * @param provider the provider to log in with; null lets the user pick one.
     * @param auto     whether the saved account may be used without asking.
     */
    public void login(Activity context, String provider, boolean auto, LoginAction action, OnFinish<LmdAccountUser> onFinish) {
        // A saved account is only reused for a plain LOGIN with auto set.
        LmdAccountUser saved = auto && action == LoginAction.LOGIN ? getLoginAccount(context) : null;
        // With no provider named, the saved account is used whatever its provider; with one named,
        // it must match exactly or a fresh login runs.
        if (saved != null && (provider == null || provider.equals(saved.getProvider()))) {
            Log.d(TAG, "Auto login with saved account." + saved.getProvider());
            CallbackUtils.finish(0, null, saved, onFinish);
            return;
        }
        // A named provider skips the select UI and the enabled check.
        if (provider != null) {
            LoginProvider loginProvider = findProvider(provider);
            if (loginProvider == null) {
                Log.e(TAG, "Fail login while none login provider." + provider);
                CallbackUtils.finish(CODE_FAILED, "None login provider " + provider, null, onFinish);
                return;
            }
            loginWith(context, loginProvider, action, onFinish);
            return;
        }
        selectProvider(context, action, false, (selected, code, msg) -> {
            if (selected == null) {
                CallbackUtils.finish(code, msg, null, onFinish);
            } else {
                loginWith(context, selected, action, onFinish);
            }
        });
    }

    /**
     * The provider is null exactly when code is non-zero, and non-null only with code 0.
     */
    private interface OnProviderSelected {
        void onSelected(LoginProvider provider, int code, String msg);
    }

    /**
     * The enabled providers; with one of them no UI is needed, with more the select UI entity
     * asks the user.
     */
    private void selectProvider(Activity context, LoginAction action, boolean bindOnly, OnProviderSelected onSelected) {
        // Null and disabled providers are dropped; the "tourist" one is dropped only for a bind.
        List<LoginProvider> providers = Collections.filter(GlobalSDK.GetEntities(LoginProvider.class), p ->
                p != null && p.isEnabled(context) && !(bindOnly && "tourist".equals(p.getProvider())));
        // filter may hand back null, which counts as no provider.
        int size = providers != null ? providers.size() : 0;
        if (size == 0) {
            Log.e(TAG, "Fail select login provider while none enabled.");
            onSelected.onSelected(null, CODE_FAILED, "None login provider enabled.");
            return;
        }
        ILoginProviderSelectUiEntity selectUi = GlobalSDK.GetEntity(ILoginProviderSelectUiEntity.class);
        // Without a select UI a single provider is used directly; two or more cannot be chosen
        // between and fail.
        if (selectUi == null) {
            if (size == 1) {
                Log.d(TAG, "Use the only enabled login provider." + providers.get(0).getProvider());
                onSelected.onSelected(providers.get(0), 0, null);
            } else {
                Log.e(TAG, "Fail select login provider while none LoginProviderSelectUiEntity.size=" + size);
                onSelected.onSelected(null, CODE_FAILED, "None LoginProviderSelectUiEntity");
            }
            return;
        }
        // Copied into an IUiElement list because the select options take elements, not providers.
        List<IUiElement> elements = new ArrayList<>(providers);
        selectUi.selectLogin(context, new ILoginProviderSelectUiEntity.LoginSelectOptions(new LoginProvider.LoginOptions(action), elements),
                (selected, canceled) -> {
                    if (canceled) {
                        Log.d(TAG, "User canceled select login provider." + action);
                        onSelected.onSelected(null, CODE_CANCELED, "Canceled select login provider.");
                    } else if (!(selected instanceof LoginProvider)) {
                        Log.e(TAG, "Fail select login provider while none provider selected." + selected);
                        onSelected.onSelected(null, CODE_FAILED, "None login provider selected.");
                    } else {
                        onSelected.onSelected((LoginProvider) selected, 0, null);
                    }
                });
    }

    /**
     * Official providers answer with the account; a third party's user is exchanged for it.
     */
    private void loginWith(Activity context, LoginProvider provider, LoginAction action, OnFinish<LmdAccountUser> onFinish) {
        Log.d(TAG, "Login with provider." + provider.getProvider() + " action=" + action);
        provider.login(context, new LoginProvider.LoginOptions(action), (code, msg, user) ->
                toLmdAccount(context, code, msg, user, onFinish));
    }

    private void toLmdAccount(Activity context, int code, String msg, ProviderUser user, OnFinish<LmdAccountUser> onFinish) {
        // A zero code with a null user is turned into CODE_FAILED, so success never reaches the
        // caller without an account.
        if (code != 0 || user == null) {
            Log.w(TAG, "Fail provider login." + code + " " + msg + " " + (user != null));
            CallbackUtils.finish(code != 0 ? code : CODE_FAILED, msg, null, onFinish);
            return;
        }
        if (user instanceof OfficialProviderUser) {
            LmdAccountUser account = ((OfficialProviderUser) user).getLmdAccountUser();
            // The provider is only filled in when the account has none, so one already set is
            // kept.
            if (account != null && account.getProvider() == null) {
                account.setProvider(user.getProvider());
            }
            CallbackUtils.finish(account != null ? 0 : CODE_FAILED, account != null ? null : "None account.", account, onFinish);
            return;
        }
        // A third-party user goes through the exchange request to get its LMD account.
        Apis.loginByProviderUser(context, user, (loginCode, loginMsg, account) -> {
            if (account != null && account.getProvider() == null) {
                account.setProvider(user.getProvider());
            }
            // On a non-zero code the account is dropped even if one came back.
            CallbackUtils.finish(loginCode, loginMsg, loginCode == 0 ? account : null, onFinish);
        });
    }

    /**
     * Keeps the account for the next auto login; null keeps the one saved before.
     */
    public void saveLoginAccount(Activity context, LmdAccountUser account) {
        // Null is ignored, so a failed login never wipes the saved account.
        if (account == null) {
            return;
        }
        mLoginAccount = account;
        // With a null context the account is kept in memory only and lost when the process ends.
        if (context != null) {
            // Stored as toString() and parsed back by loadLoginAccount, so toString() must stay
            // JSON that LmdJsonObject.create reads.
            new LmdSharedPreferences(context).put(KEY_LOGIN_ACCOUNT, account.toString());
        }
    }

    public LmdAccountUser getLoginAccount(Activity context) {
        // Reloads from preferences when memory holds none, e.g. after deleteLoginAuth or before
        // init.
        if (mLoginAccount == null) {
            mLoginAccount = loadLoginAccount(context);
        }
        return mLoginAccount;
    }

    private static LmdAccountUser loadLoginAccount(Activity context) {
        String json = context != null ? new LmdSharedPreferences(context).getString(KEY_LOGIN_ACCOUNT, null) : null;
        return json != null ? LmdJsonObject.create(json, account -> account != null ? new LmdAccountUser(account) : null) : null;
    }

    /**
     * Logs out of the provider (null: the one of the saved account) and forgets the saved account.
     */
    public void loginOut(Activity context, String provider, OnFinish<Void> onFinish) {
        // Reads the field, not getLoginAccount, so with nothing in memory and no provider named,
        // no provider is logged out.
        LmdAccountUser account = mLoginAccount;
        String name = provider != null ? provider : account != null ? account.getProvider() : null;
        LoginProvider loginProvider = name != null ? findProvider(name) : null;
        // Cleared before the provider logout, so the saved account is gone even if that logout
        // fails.
        deleteLoginAuth(context);
        Log.d(TAG, "Login out." + name + " provider=" + (loginProvider != null));
        if (loginProvider == null) {
            // An unknown or absent provider still finishes with 0.
            CallbackUtils.finish(0, null, null, onFinish);
            return;
        }
        // Passes on the provider's code and message; its user data is dropped.
        loginProvider.loginOut(context, (code, msg, data) -> CallbackUtils.finish(code, msg, null, onFinish));
    }

    public void deleteLoginAuth(Activity context) {
        mLoginAccount = null;
        if (context != null) {
            // Writing null clears the key for loadLoginAccount.
            new LmdSharedPreferences(context).put(KEY_LOGIN_ACCOUNT, (String) null);
        }
    }

    /**
     * Binds a provider (null: one the user picks, visitor excluded) to the logged-in account.
     */
    public void bind(Activity context, String provider, OnFinish<LmdServerData> onFinish) {
        if (provider != null) {
            // A named provider is bound even if disabled or "tourist"; only the select path
            // filters.
            LoginProvider loginProvider = findProvider(provider);
            if (loginProvider == null) {
                Log.e(TAG, "Fail bind while none login provider." + provider);
                CallbackUtils.finish(CODE_FAILED, "None login provider " + provider, null, onFinish);
                return;
            }
            loginProvider.bind(context, onFinish);
            return;
        }
        selectProvider(context, LoginAction.BIND, true, (selected, code, msg) -> {
            if (selected == null) {
                CallbackUtils.finish(code, msg, null, onFinish);
            } else {
                selected.bind(context, onFinish);
            }
        });
    }

    /**
     * The bind state of every registered provider but the visitor one.
     */
    public void loadBindProviderList(Activity context, OnFinish<BindProvidersData> onFinish) {
        // The visitor provider and providers with a null name are left out of the query.
        List<String> providers = Collections.mapNotNull(GlobalSDK.GetEntities(LoginProvider.class),
                p -> p == null || "tourist".equals(p.getProvider()) ? null : p.getProvider());
        Apis.loadBindProviderList(context, providers, onFinish);
    }

    /**
     * Signs in to the platform with the given provider user in place of the current one, and saves
     * its account.
     */
    public void replaceLoginUser(Activity context, ProviderUser user, OnFinish<AccountCallbackData> onFinish) {
        // Code 0 goes straight on to the official-user or exchange path with the given user.
        toLmdAccount(context, 0, null, user, (code, msg, account) -> {
            if (code != 0 || account == null) {
                CallbackUtils.finish(code != 0 ? code : CODE_FAILED, msg, null, onFinish);
                return;
            }
            // Saved before the sign-in, so the account stays saved even if signInWithChannel
            // fails.
            saveLoginAccount(context, account);
            LoginAuthentication authentication = new LoginAuthentication(account);
            LoginApi.signInWithChannel(context, authentication.toChannelAuthenticationData().channel, authentication,
                    new OnFinish2JavaCallbackParm<>(onFinish));
        });
    }

    private static LoginProvider findProvider(String provider) {
        // provider must not be null; the match against getProvider() is exact and case-sensitive.
        return Collections.find(GlobalSDK.GetEntities(LoginProvider.class), p -> p != null && provider.equals(p.getProvider()));
    }
}
