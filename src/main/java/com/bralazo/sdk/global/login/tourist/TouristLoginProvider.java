/*
 * Guest login provider that needs no setup and logs in with a single visitor request, showing no
 * UI. init and loginOut succeed at once and isInitialed is always true. Binding is refused.
 * Availability comes from the guest switch in the app configs.
 */
package com.bralazo.sdk.global.login.tourist;

import android.app.Activity;
import android.content.Context;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.log.Log;
import com.bralazo.config.AppConfigs;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.utils.CallbackUtils;

public class TouristLoginProvider implements LoginProvider {

    @Override
    public void init(Activity context, OnFinish<Void> onFinish) {
        CallbackUtils.finish(0, null, null, onFinish);
    }

    @Override
    public void login(Activity context, LoginOptions loginOptions, OnFinish<ProviderUser> onFinish) {
        // The visitor API call alone produces the user passed to onFinish.
        Apis.loginAsVisitor(context, onFinish);
    }

    @Override
    public void bind(Activity context, OnFinish<LmdServerData> onFinish) {
        Log.e("LMDSDK", "Fail bind with TouristLogin which not support bind.");
        // Binding always fails with 3999, the same failure code the phone provider uses.
        CallbackUtils.finish(3999, "TouristLogin not support bind", null, onFinish);
    }

    @Override
    public void loginOut(Activity context, OnFinish<ProviderUser> onFinish) {
        CallbackUtils.finish(0, null, null, onFinish);
    }

    @Override
    public boolean isEnabled(Context context) {
        // Enabled only when guest login is switched on. false is passed as the default.
        return AppConfigs.isSocialAppSwitchEnabled(sas -> sas.isGuestEnable(), false);
    }

    @Override
    public String getProvider() {
        return "tourist";
    }

    @Override
    public boolean isInitialed() {
        return true;
    }
}
