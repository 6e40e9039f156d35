package com.bralazo.sdk.global.login.email;

import android.app.Activity;
import android.content.Context;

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
import com.bralazo.sdk.global.login.entity.IEmailLoginUiEntity;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.utils.CallbackUtils;

/**
 * Official email login provider.
 */
public class EmailLoginProvider implements OfficialLoginProvider {

    private IEmailLoginUiEntity mEmailUiEntity;

    @Override
    public void init(Activity context, OnFinish<Void> onFinish) {
        // Init succeeds only when an email UI entity is registered.
        mEmailUiEntity = GlobalSDK.GetEntity(IEmailLoginUiEntity.class);
        // The entity is looked up again on every init, so one registered after an earlier failed
        // init is picked up, and a missing one clears it.
        if (null != mEmailUiEntity) {
            Log.d("LMDSDK", "Init email login provider.");
            CallbackUtils.finish(0, null, null, onFinish);
        } else {
            Log.e("LMDSDK", "Fail init email login provider while NONE email ui entity exist.");
            // 3999 is the same value as LoginManager.CODE_FAILED.
            CallbackUtils.finish(3999, "None email ui entity.", null, onFinish);
        }
    }

    @Override
    public void login(Activity context, LoginProvider.LoginOptions loginOptions, OnFinish<ProviderUser> onFinish) {
        if (!isInitialed()) {
            Log.d("LMDSDK", "To init email login provider before login.");
            // The check right after relies on init having set the entity before it returns; no
            // callback is needed.
            init(context, null);
            if (!isInitialed()) {
                Log.e("LMDSDK", "Fail login email login while initial failed.");
                CallbackUtils.finish(3999, "Failed init email login sdk?", null, onFinish);
                return;
            }
        }
        IEmailLoginUiEntity uiEntity = mEmailUiEntity;
        if (null != uiEntity) {
            Log.d("LMDSDK", "Login email with ui entity.");
            // The options carry the action, so the UI can tell a bind from a login.
            uiEntity.showLoginEmail(context, new IEmailLoginUiEntity.EmailUiEntityOptions(loginOptions), onFinish);
        } else {
            Log.e("LMDSDK", "Fail login email provider while none ui entity? Not initialed?.");
            CallbackUtils.finish(3999, "None email ui entity?Not initialed?.", null, onFinish);
        }
    }

    @Override
    public void bind(Activity context, OnFinish<LmdServerData> onFinish) {
        Log.d("LMDSDK", "To login email before bind.");
        // The UI must hand back an EmailBindUser, or the bind fails with 3999 before any server
        // call.
        login(context, new LoginProvider.LoginOptions(LoginAction.BIND), (code, msg, user) -> {
            if (!(user instanceof EmailBindUser)) {
                Log.e("LMDSDK", "Fail bind email provider while login user not email bind user?." + code + " " + msg);
                // A non-zero login code is passed on as is; only a zero code with the wrong user
                // type becomes 3999.
                CallbackUtils.finish(code != 0 ? code : 3999, code != 0 ? msg : "Not email bind user login?.", null, onFinish);
                return;
            }
            final EmailBindUser bindUser = (EmailBindUser) user;
            Apis.bind2EmailUser(context, bindUser, (bindCode, bindMsg, data) -> {
                // The caller and the bind user's own callback both get the same result, the caller
                // first.
                Utils.applyIfNotNull(onFinish, finish -> finish.onFinish(bindCode, bindMsg, data));
                Utils.applyIfNotNull(bindUser.getOnBindFinish(), b -> b.onFinish(bindCode, bindMsg, data));
            });
        });
    }

    /**
     * Logs in by password, or by verify code when no password is given.
     */
    public void loginAccount(Activity activity, CharSequence email, CharSequence password, CharSequence verifyCode, OnFinish<ProviderUser> onFinish) {
        // Unlike requestVerifyCode, no captcha check is run here.
        Apis.loginByEmail(activity, email, password, verifyCode, onFinish);
    }

    public void registerAccount(Activity activity, CharSequence email, CharSequence password, CharSequence verifyCode, OnFinish<ProviderUser> onFinish) {
        Log.d("LMDSDK", "Register email account. activity=" + (activity != null) + " email=" + email);
        Apis.registerEmailAccount(activity, email, password, verifyCode, onFinish);
    }

    public void resetAccountPassword(Activity activity, CharSequence email, CharSequence newPassword, CharSequence verifyCode, OnFinish<ProviderUser> onFinish) {
        Log.d("LMDSDK", "Reset email account password. activity=" + (activity != null) + " email=" + email);
        // Apis takes the verify code before the new password, the reverse of this method's order.
        Apis.resetEmailAccountPassword(activity, email, verifyCode, newPassword, onFinish);
    }

    public void requestVerifyCode(Activity activity, CharSequence email, Apis.EmailVerifyCodeAction action, OnFinish<LmdServerData> onFinish) {
        Log.d("LMDSDK", "Check captcha before request email verify code. activity=" + (activity != null) + " action=" + action);
        // As for phone codes, the request is sent whatever the check returns, with a captcha that
        // may be null; the server refuses it when it wants one.
        CaptchaManager.getInstance().check(activity, CaptchaConfig.FuncCaptcha.FuncType.EMAIL_CODE, (code, msg, captcha) ->
                Apis.requestEmailVerifyCode(activity, email, action, captcha, onFinish));
    }

    @Override
    public void loginOut(Activity context, OnFinish<ProviderUser> onFinish) {
        // Nothing to close for email, so logout always succeeds at once.
        CallbackUtils.finish(0, null, null, onFinish);
    }

    @Override
    public boolean isEnabled(Context context) {
        return AppConfigs.isSocialAppSwitchEnabled(sas -> sas.isEnableEmailLogin(), false);
    }

    @Override
    public String getProvider() {
        return "email";
    }

    @Override
    public boolean isInitialed() {
        // Initialized means only that an email UI entity was found.
        return mEmailUiEntity != null;
    }
}
