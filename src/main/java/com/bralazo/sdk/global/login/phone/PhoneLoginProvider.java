/*
 * Implements the official phone login provider. Initialization looks up a phone login UI entity
 * from GlobalSDK, and login hands control to that UI, which reports the resulting provider user.
 * Binding runs that login with the BIND action and expects a PhoneBindUser back. It then sends the
 * bind request and reports the result to both the caller and the user's own bind callback. The
 * account helpers (verify-code or password login, registration, password reset, verification code
 * requests) forward straight to Apis, and the code request first passes a captcha check. The
 * provider counts as initialized exactly when the UI entity field is set.
 */
package com.bralazo.sdk.global.login.phone;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.Utils;
import com.bralazo.config.AppConfigs;
import com.bralazo.config.CaptchaConfig;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.captcha.CaptchaManager;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.login.LoginAction;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.login.OfficialLoginProvider;
import com.bralazo.sdk.global.login.entity.IPhoneLoginUiEntity;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.utils.CallbackUtils;

/**
 * Official phone login provider.
 */
public class PhoneLoginProvider implements OfficialLoginProvider {

    /**
     * Set by init. Null means not initialized, which is what isInitialed checks.
     */
    private IPhoneLoginUiEntity mPhoneUiEntity;

    @Override
    public void init(Activity context, OnFinish<Void> onFinish) {
        mPhoneUiEntity = GlobalSDK.GetEntity(IPhoneLoginUiEntity.class);
        if (null != mPhoneUiEntity) {
            Log.d("LMDSDK", "Init phone login provider.");
            // Success reports code 0. Every failure in this provider reports 3999 with a message.
            CallbackUtils.finish(0, null, null, onFinish);
        } else {
            Log.e("LMDSDK", "Fail init phone login provider while NONE phone ui entity exist.");
            CallbackUtils.finish(3999, "None phone ui entity.", null, onFinish);
        }
    }

    @Override
    public void login(Activity context, LoginProvider.LoginOptions loginOptions, OnFinish<ProviderUser> onFinish) {
        // Initializes lazily on first login. init gets a null callback, so its outcome is read
        // back through isInitialed instead.
        if (!isInitialed()) {
            Log.d("LMDSDK", "To init phone login provider before login.");
            init(context, null);
            if (!isInitialed()) {
                Log.e("LMDSDK", "Fail login phone login while initial failed.");
                CallbackUtils.finish(3999, "Failed init phone login sdk?", null, onFinish);
                return;
            }
        }
        // Copied to a local so the null check and the call use the same reference.
        IPhoneLoginUiEntity uiEntity = mPhoneUiEntity;
        if (null != uiEntity) {
            Log.d("LMDSDK", "Login phone with ui entity.");
            // The UI entity runs the rest of the flow and calls onFinish with the user. The
            // options are wrapped so the UI can see the requested action, such as BIND.
            uiEntity.showLoginPhone(context, new IPhoneLoginUiEntity.PhoneUiEntityOptions(loginOptions), onFinish);
        } else {
            Log.e("LMDSDK", "Fail login phone provider while none ui entity? Not initialed?.");
            CallbackUtils.finish(3999, "None phone ui entity?Not initialed?.", null, onFinish);
        }
    }

    @Override
    public void bind(Activity context, OnFinish<LmdServerData> onFinish) {
        Log.d("LMDSDK", "To login phone before bind.");
        // Binding reuses the login UI with the BIND action. The UI must return a PhoneBindUser
        // holding the entered number and code.
        login(context, new LoginProvider.LoginOptions(LoginAction.BIND), (code, msg, user) -> {
            Log.d("LMDSDK", "Finish login phone for bind."
                    + code + " "
                    + msg + " "
                    + (user != null) + " "
                    + (user instanceof PhoneBindUser));
            // Only the user's type is checked, not the login code. A null user or any other user
            // type ends the bind with 3999.
            if (!(user instanceof PhoneBindUser)) {
                Log.e("LMDSDK", "Fail bind phone provider while login user not phone bind user?.");
                CallbackUtils.finish(3999, "Not phone bind user login?.", null, onFinish);
                return;
            }
            final PhoneBindUser bindUser = (PhoneBindUser) user;
            Apis.bind2PhoneUser(context, bindUser, (bindCode, bindMsg, data) -> {
                // The caller's callback runs first, then the callback stored in the PhoneBindUser.
                // Either one is skipped when null.
                Utils.applyIfNotNull(onFinish, finish -> finish.onFinish(bindCode, bindMsg, data));
                Utils.applyIfNotNull(bindUser.getOnBindFinish(), b -> b.onFinish(bindCode, bindMsg, data));
            });
        });
    }

    public void loginAccountByVerifyCode(Activity activity, CharSequence nation, CharSequence phone, CharSequence verifyCode, OnFinish<ProviderUser> onFinish) {
        Apis.loginByPhoneVerifyCode(activity, nation, phone, verifyCode, onFinish);
    }

    public void loginAccountByPassword(Activity activity, CharSequence nation, CharSequence phone, CharSequence password, OnFinish<ProviderUser> onFinish) {
        Apis.loginByPhonePassword(activity, nation, phone, password, onFinish);
    }

    public void registerAccount(Activity activity, @NonNull CharSequence nation, @NonNull CharSequence phone, @NonNull CharSequence password, @NonNull CharSequence verifyCode, OnFinish<ProviderUser> onFinish) {
        // Logs whether an activity was supplied, not the activity itself.
        Log.d("LMDSDK",
                "Register phone account. activity=" + (activity != null) + " phone=" + phone);
        Apis.registerPhoneAccount(activity, nation, phone, password, verifyCode, onFinish);
    }

    public void resetAccountPassword(Activity activity, @NonNull CharSequence nation, @NonNull CharSequence phone, @NonNull CharSequence verifyCode, @NonNull CharSequence newPassword, OnFinish<ProviderUser> onFinish) {
        Log.d("LMDSDK",
                "Reset phone account password. activity=" + (activity != null) + " phone=" + phone);
        Apis.resetPhoneAccountPassword(activity, nation, phone, verifyCode, newPassword, onFinish);
    }

    public void requestVerifyCode(Activity activity, CharSequence nation, CharSequence phone, OnFinish<LmdServerData> onFinish) {
        Log.d("LMDSDK",
                "Check captcha before request phone verify code. activity=" + (activity != null) + " phone=" + phone);
        // The captcha outcome code is only logged. The verification code request is sent in every
        // case, with whatever captcha object came back, which may be null.
        CaptchaManager.getInstance().check(activity, CaptchaConfig.FuncCaptcha.FuncType.MESSAGE_CODE, (code, msg, captcha) -> {
            Log.d("LMDSDK",
                    "Request phone verify code after check captcha."
                    + code + " " + msg + " captcha=" + (captcha != null) + " activity=" + (activity != null) + " phone=" + phone);
            Apis.requestPhoneVerifyCode(activity, nation, phone, captcha, onFinish);
        });
    }

    @Override
    public void loginOut(Activity context, OnFinish<ProviderUser> onFinish) {
        // Phone logout needs no provider-side work and reports success at once.
        CallbackUtils.finish(0, null, null, onFinish);
    }

    @Override
    public boolean isEnabled(Context context) {
        // Enabled only when the social app switch config enables mobile login. false is passed as
        // the default.
        return AppConfigs.isSocialAppSwitchEnabled(sas -> sas.isEnableMobileLogin(), false);
    }

    @Override
    public String getProvider() {
        // The same "mobile" key that PhoneBindUser and PhoneUser pass to their superclass.
        return "mobile";
    }

    @Override
    public boolean isInitialed() {
        return mPhoneUiEntity != null;
    }
}
