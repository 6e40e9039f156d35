package com.bralazo.sdk.global.login.entity;

import android.app.Activity;

import com.bralazo.sdk.global.core.IGlobalEntity;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.user.ProviderUser;

/**
 * UI of the email login (password, verify code, register, reset, bind).
 */
public interface IEmailLoginUiEntity extends IGlobalEntity {

    class EmailUiEntityOptions extends LoginProvider.LoginUiOptions {
        public EmailUiEntityOptions(LoginProvider.LoginOptions loginOptions) {
            super(loginOptions);
        }
    }

    /**
     * For a BIND action the UI must return an EmailBindUser, or EmailLoginProvider.bind fails with
     * 3999.
     */
    void showLoginEmail(Activity activity, EmailUiEntityOptions options, OnFinish<ProviderUser> onFinish);
}
