package com.bralazo.sdk.global.login.entity;

import android.app.Activity;

import com.bralazo.sdk.global.core.IGlobalEntity;
import com.bralazo.sdk.global.core.OnFinish;

/**
 * UI that deletes (cancels) the logged-in account.
 */
public interface IDeleteAccountUiEntity extends IGlobalEntity {

    /**
     * Empty for now, so options can gain fields without changing the method signature.
     */
    class DeleteAccountUiEntityOptions {
    }

    /**
     * onFinish carries no data; only the code and message report the result.
     */
    void showDeleteAccount(Activity activity, DeleteAccountUiEntityOptions options, OnFinish<Void> onFinish);
}
