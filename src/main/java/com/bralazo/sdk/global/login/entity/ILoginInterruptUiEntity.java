package com.bralazo.sdk.global.login.entity;

import android.app.Activity;

import com.bralazo.sdk.global.core.IGlobalEntity;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.user.LmdAccountUser;

/**
 * UI that takes over the whole login when present (e.g. to offer an account migration first) and
 * finishes with the logged-in account.
 */
public interface ILoginInterruptUiEntity extends IGlobalEntity {

    /**
     * Empty for now, so options can gain fields without changing the method signature.
     */
    class LoginInterruptUiEntityOptions {
    }

    /**
     * Finishes with the LMD account itself, not a ProviderUser as LoginProvider.login does.
     */
    void showLoginInterrupt(Activity activity, LoginInterruptUiEntityOptions options, OnFinish<LmdAccountUser> onFinish);
}
