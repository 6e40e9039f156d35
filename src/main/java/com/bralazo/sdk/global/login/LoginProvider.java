package com.bralazo.sdk.global.login;

import android.app.Activity;
import android.content.Context;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.user.ProviderUser;

/**
 * Entity for one way of logging in (visitor, phone, email, a third party).
 */
public interface LoginProvider extends IUiElement {

    /**
     * What a login is run for.
     */
    class LoginOptions {
        /**
         * The action the login was started with; LoginManager passes it through unchanged.
         */
        public final LoginAction mAction;

        public LoginOptions(LoginAction action) {
            mAction = action;
        }
    }

    /**
     * Options of a login UI, carrying the login options it was opened with.
     */
    class LoginUiOptions {
        public final LoginOptions loginOptions;

        public LoginUiOptions(LoginOptions loginOptions) {
            this.loginOptions = loginOptions;
        }

        public LoginOptions getLoginOptions() {
            return loginOptions;
        }
    }

    void init(Activity context, OnFinish<Void> onFinish);

    /**
     * LoginManager treats a zero code with a null user as a failure.
     */
    void login(Activity context, LoginOptions loginOptions, OnFinish<ProviderUser> onFinish);

    /**
     * Logs in with this provider and binds the user to the logged-in account.
     */
    void bind(Activity context, OnFinish<LmdServerData> onFinish);

    void loginOut(Activity context, OnFinish<ProviderUser> onFinish);

    /**
     * Only enabled providers are offered for selection.
     */
    boolean isEnabled(Context context);

    /**
     * The key findProvider matches exactly and the one set on accounts lacking a provider;
     * "tourist" marks the visitor provider.
     */
    String getProvider();

    /**
     * LoginManager.init skips providers that already report true.
     */
    boolean isInitialed();
}
