package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface IAccountManagerUiEntity extends IUiEntity {

    /**
     * Empty placeholder, so options can gain fields without changing the method signature.
     */
    class AccountManagerOptions {

    }

    /**
     * 显示账号管理界面
     * @param activity 上下文环境
     * @param options 参数，暂时没有
     */
    void showAccountManager(Activity activity, AccountManagerOptions options);
}
