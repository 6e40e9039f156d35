package com.bralazo.common.funcInterface;

import android.app.Activity;

public interface IPoliciesUiProvider extends IUiEntity {

    /**
     * Picks which document showPolicy displays.
     */
    enum Policy {
        PrivacyPolicy,
        UserAgreement
    }

    /**
     * 隐私政策与服务条款
     * @param activity 上下文环境
     * @param policy 隐私政策或服务条款
     */
    void showPolicy(Activity activity, Policy policy);
}
