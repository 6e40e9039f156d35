package com.bralazo.sdk.global.login.entity;

import android.app.Activity;

import com.bralazo.sdk.global.core.IGlobalEntity;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.user.ProviderUser;

/**
 * UI of the phone login (password, verify code, register, reset, bind).
 */
public interface IPhoneLoginUiEntity extends IGlobalEntity {

    /**
     * Carries only the login options and adds no fields of its own.
     */
    class PhoneUiEntityOptions extends LoginProvider.LoginUiOptions {
        public PhoneUiEntityOptions(LoginProvider.LoginOptions loginOptions) {
            super(loginOptions);
        }
    }

    /**
     * The provider user the phone UI ends with is handed to onFinish.
     */
    void showLoginPhone(Activity activity, PhoneUiEntityOptions options, OnFinish<ProviderUser> onFinish);
}
