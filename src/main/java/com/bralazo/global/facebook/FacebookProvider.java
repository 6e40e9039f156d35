/*
 * Implements the SDK's Facebook login provider. init creates a CallbackManager once, and that
 * field also serves as the initialized flag. login makes sure the manager exists, logs out the
 * current SDK account for LOGIN and SWITCH_ACCOUNT, registers a callback adapter and launches
 * Facebook login with public_profile and email. The adapter turns Facebook outcomes into OnFinish
 * results: success with a FacebookUser carrying the access token, 3001 on cancel, 3999 on error.
 * Activity results must be forwarded through onActivityResults so the manager can deliver them,
 * and bind runs a login first and then sends the user to the server bind API.
 */
package com.bralazo.global.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.activity.result.ActivityResultRegistryOwner;

import com.facebook.AccessToken;
import com.facebook.AuthenticationToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.lifecycleinterface.IOnActivityResults;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.ResourceUtils;
import com.bralazo.common.utils.StringUtils;
import com.bralazo.config.AppConfigs;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.facebook.R;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.login.LoginAction;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.utils.CallbackUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class FacebookProvider implements LoginProvider, IOnActivityResults {
    /**
     * Adapter from Facebook login callbacks to the SDK's OnFinish; each login call creates its own
     * instance around its own onFinish.
     */
    private static final class OnFinishToFacebookCallback implements FacebookCallback<LoginResult> {
        private final OnFinish<ProviderUser> mOnFinish;

        OnFinishToFacebookCallback(OnFinish<ProviderUser> onFinish) {
            mOnFinish = onFinish;
        }

        @Override
        public void onError(FacebookException error) {
            Log.e("LMDSDK", "Error login facebook." + error, error);
            CallbackUtils.finish(3999, "Facebook sdk login error." + error, null, mOnFinish);
        }

        @Override
        public void onSuccess(LoginResult result) {
            // Every step is null-guarded, so a null result still produces a FacebookUser, just
            // with a null access token.
            AuthenticationToken authenticationToken = result != null ? result.getAuthenticationToken() : null;
            AccessToken accessToken = result != null ? result.getAccessToken() : null;
            Set<String> grantedPermissions = accessToken != null ? accessToken.getPermissions() : null;

            String authToken = authenticationToken != null ?
                    authenticationToken.getToken() : null;
            String accToken = accessToken != null ? accessToken.getToken() : null;
            // Only token lengths and the permission count are logged, with -1 meaning absent; the
            // token values themselves are not written.
            Log.d("LMDSDK", "Succeed login facebook sdk." +
                    "authToken=" + (authToken != null ? authToken.length() : -1) +
                    " accToken=" + (accToken != null ? accToken.length() : -1) +
                    " accessToken=" + (grantedPermissions != null ? grantedPermissions.size() : -1));
            // Only the access token is handed on; the authentication token is read just for the
            // log line.
            FacebookUser user = new FacebookUser();
            user.setAccessToken(accToken);
            CallbackUtils.finishSuccess(user, mOnFinish);
        }

        @Override
        public void onCancel() {
            Log.d("LMDSDK", "User cancel login facebook.");
            CallbackUtils.finish(3001, "Facebook sdk login user cancel.", null, mOnFinish);
        }
    }

    /**
     * Set by init and never cleared, since loginOut only unregisters it, so non-null means
     * initialized.
     */
    private CallbackManager mCallbackManager;

    @Override
    public void init(Activity activity, OnFinish<Void> onFinish) {
        // Repeat init calls report code 0 immediately without creating a second manager.
        if (mCallbackManager != null) {
            Log.d("LMDSDK", "Ignore init facebook login while already initialed.");
            CallbackUtils.finish(0, null, null, onFinish);
            return;
        }
        Log.d("LMDSDK", "Init facebook login.");
        // The app id and client token are read here only to be logged in shortened form through
        // getSubPrefix; the manager is created without them.
        String facebookId = ResourceUtils.getString(activity, R.string.facebook_app_id);
        String token = ResourceUtils.getString(activity, R.string.facebook_client_token);
        mCallbackManager = CallbackManager.Factory.create();
        Log.d("LMDSDK", "facebookId=" + StringUtils.getSubPrefix(facebookId, 4) +
                " token=" + StringUtils.getSubPrefix(token, 4));
        CallbackUtils.finish(0, null, null, onFinish);
    }

    @Override
    public void login(Activity activity, LoginOptions loginOptions, OnFinish<ProviderUser> onFinish) {
        if (!isInitialed()) {
            Log.d("LMDSDK", "To init facebook before login.");
            // init is called with a null callback, and the re-check afterwards catches a manager
            // that still was not created.
            init(activity, null);
            if (!isInitialed()) {
                Log.e("LMDSDK", "Fail login facebook login while initial failed.");
                CallbackUtils.finish(3999, "Failed init facebook login sdk?", null, onFinish);
                return;
            }
        }

        // Copied to a local so the rest of the method works with one reference.
        CallbackManager callbackManager = mCallbackManager;
        if (callbackManager == null) {
            Log.e("LMDSDK", "Fail login facebook login while callback manager invalid.");
            CallbackUtils.finish(3999, "Not initial facebook login sdk?", null, onFinish);
            return;
        }
        LoginAction action = loginOptions != null ? loginOptions.mAction : null;
        // LOGIN and SWITCH_ACCOUNT first sign out the current SDK account; BIND and a null action
        // leave it signed in.
        if (action == LoginAction.LOGIN || action == LoginAction.SWITCH_ACCOUNT) {
            Log.d("LMDSDK", "To login out account before login facebook provider." + "action=" + action);
            GlobalSDK.getInstance().Logout(activity, null);
        }

        // To login with facebook
        LoginManager.getInstance().registerCallback(callbackManager, new OnFinishToFacebookCallback(onFinish));
        // The adapter for this call's onFinish was registered on the shared LoginManager just
        // before, so it receives the result of the launch below.
        List<String> permissionList = Arrays.asList("public_profile", "email");
        // Activities that own an ActivityResultRegistry use the overload that takes the callback
        // manager; other activities use the plain overload, whose result comes back through
        // onActivityResults.
        if (activity instanceof ActivityResultRegistryOwner) {
            Log.d("LMDSDK", "Launch facebook login with ActivityResultRegistryOwner logIn.");
            LoginManager.getInstance().logIn((ActivityResultRegistryOwner) activity, callbackManager, permissionList);
        } else {
            Log.d("LMDSDK", "Launch facebook login with normal logIn.");
            LoginManager.getInstance().logIn(activity, permissionList);
        }
    }

    @Override
    public void bind(Activity activity, OnFinish<LmdServerData> onFinish) {
        Log.d("LMDSDK", "To login facebook before bind.");
        // Logs in with the BIND action so the current account stays signed in, then binds the
        // returned provider user on success or passes the error code and message on.
        login(activity, new LoginOptions(LoginAction.BIND),
                (code, message, user) -> {
                    if (code != 0) {
                        Log.e("LMDSDK", "Failed bind facebook." + code + " " + message + " " + (user != null));
                        CallbackUtils.finishError(code, message, onFinish);
                        return;
                    }
                    Log.d("LMDSDK", "Finish login facebook for bind." + code + " " + message + " " + (user != null));
                    Apis.bind2ProviderUser(activity, user, onFinish);
                });
    }

    @Override
    public void loginOut(Activity activity, OnFinish<ProviderUser> onFinish) {
        // Facebook logout runs even if init never happened, and code 0 is reported afterwards in
        // both branches.
        LoginManager.getInstance().logOut();
        CallbackManager callbackManager = mCallbackManager;
        if (callbackManager != null) {
            Log.d("LMDSDK", "Login out facebook login.");
            LoginManager.getInstance().unregisterCallback(callbackManager);
        } else {
            Log.d("LMDSDK", "Ignore login out facebook login while manager invalid.");
        }
        CallbackUtils.finish(0, null, null, onFinish);
    }

    @Override
    public Drawable getIcon(Context context) {
        return Localized.getDrawable(context, R.drawable.lmd_sdk_icon_facebook_login);
    }

    @Override
    public void onActivityResults(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results that arrive before init are only logged.
        CallbackManager callbackManager = mCallbackManager;
        Log.d("LMDSDK", "OnActivityResults in Facebook login." +
                (callbackManager != null) + " " + requestCode + " " + resultCode);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean isEnabled(Context context) {
        // Enabled only when the app config's Facebook login switch allows it, with false passed as
        // the fallback.
        return AppConfigs.isSocialAppSwitchEnabled(configs -> configs.isEnableFacebookLogin(), false);
    }

    @Override
    public String getProvider() {
        return "facebook";
    }

    @Override
    public boolean isInitialed() {
        return mCallbackManager != null;
    }
}
