package com.bralazo.sdk.global.login.entity;

import android.app.Activity;

import com.bralazo.sdk.global.core.IGlobalEntity;
import com.bralazo.sdk.global.core.IUiElement;
import com.bralazo.sdk.global.core.OnSelect;
import com.bralazo.sdk.global.login.LoginProvider;

import java.util.List;

/**
 * UI that lets the user pick a login provider.
 */
public interface ILoginProviderSelectUiEntity extends IGlobalEntity {

    /**
     * Options of the provider picker: the login options it was opened for, plus the elements it
     * offers.
     */
    class LoginSelectOptions extends LoginProvider.LoginUiOptions {
        private final List<IUiElement> mProviders;

        public LoginSelectOptions(LoginProvider.LoginOptions loginOptions, List<IUiElement> providers) {
            super(loginOptions);
            mProviders = providers;
        }

        /**
         * The same list the constructor was given; the chosen element reported through onSelect
         * comes from the elements offered.
         */
        public List<IUiElement> getProviders() {
            return mProviders;
        }
    }

    /**
     * The chosen element is reported through onSelect; closing without a choice reports
     * (null, true).
     */
    void selectLogin(Activity activity, LoginSelectOptions options, OnSelect<IUiElement> onSelect);
}
