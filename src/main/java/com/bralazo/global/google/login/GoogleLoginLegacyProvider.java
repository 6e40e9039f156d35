/*
 * Implements Google sign-in through the legacy GoogleSignIn client. init reads a client id from
 * app configs or the packaged Config, builds a client that asks for an ID token and email, and
 * signs out any cached account. login makes sure init has run, may log the SDK session out, signs
 * the client out, then starts the sign-in activity and parks the caller's callback in
 * mWaitingGoogleLoginResult. The host must forward activity results to onActivityResults, which
 * takes the parked callback and hands it a GoogleUser carrying the ID token. bind chains login
 * with a server bind call, and StoreReview separately launches the in-app review flow.
 */
package com.bralazo.global.google.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.funcInterface.IStoreReviewProvider;
import com.bralazo.common.lifecycleinterface.IOnActivityResults;
import com.bralazo.common.log.Log;
import com.bralazo.config.AppConfigs;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.googleloginlegacy.R;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.login.LoginAction;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.utils.CallbackUtils;

public class GoogleLoginLegacyProvider implements LoginProvider, IOnActivityResults, IStoreReviewProvider {
    /**
     * Created by init and null until an init call gets past the client id checks; a later init
     * that fails on the client id leaves an earlier client in place.
     */
    private GoogleSignInClient mSignInClient;

    /**
     * Tags the sign-in activity request so onActivityResults can ignore results meant for other
     * callers; it must not clash with other request codes the host activity uses.
     */
    private static final int LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE = 55555;

    /**
     * Client id the current client was built with; cleared at the start of each init so
     * isInitialed reads false when that init fails, even if an older client remains.
     */
    private String mWebClientId;

    @Override
    public void init(Activity activity, OnFinish<Void> callback) {
        if (null == activity) {
            Log.w("LMDSDK", "Fail init Google old login while context invalid.");
            CallbackUtils.finishError(3999, "Context invalid.", callback);
            return;
        }

        try {
            final AppConfigs appConfigs = com.bralazo.config.Config.getAppConfigs();
            mWebClientId = null;
            // App configs take priority; the packaged Config.CLIENT_ID is used only when the
            // configs are absent or give a null or empty id.
            String clientId = appConfigs != null ? appConfigs.getGoogleClientId() : null;
            if (clientId == null || clientId.isEmpty()) {
                clientId = com.bralazo.global.google.login.Config.CLIENT_ID;
                Log.d("LMDSDK", "Try init Google old login use package client id." + (clientId != null ? clientId.length() : -1));
            }

            if (null == clientId || clientId.isEmpty()) {
                Log.w("LMDSDK", "Fail init Google old login while client id invalid.");
                CallbackUtils.finishError(3999, "Client id invalid.", callback);
                return;
            }
            mWebClientId = clientId;

            // Requesting the ID token with this client id is what makes the sign-in result carry
            // the token later passed to GoogleUser.
            GoogleSignInOptions gso = new GoogleSignInOptions
                    .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(clientId)
                    .requestEmail()
                    .build();

            mSignInClient = GoogleSignIn.getClient(activity, gso);
            if (mSignInClient != null) {
                // Signing out right after creation drops any account cached from an earlier
                // session before the first login.
                mSignInClient.signOut();
            }

            Log.d("LMDSDK", "Succeed init Google old login." + (mSignInClient != null));
            // Success is reported even when getClient returned null; isInitialed then still reads
            // false.
            CallbackUtils.finishSuccess(null, callback);
        } catch (Exception e) {
            Log.d("LMDSDK", "Exception init Google old login." + "e=" + e);
            e.printStackTrace();
            // An exception while building the client reports 3999 through finish rather than
            // finishError, with a null result.
            CallbackUtils.finish(3999, "Exception. e=" + e, null, callback);
        }
    }

    @Override
    public void login(Activity activity, LoginOptions loginOptions, OnFinish<ProviderUser> callback) {
        loginInternal(activity, loginOptions, callback);
    }


    private void loginInternal(Activity activity, LoginOptions loginOptions, OnFinish<ProviderUser> callback) {
        // Lazy init runs with a null callback, so its outcome is judged only by the isInitialed
        // check that follows.
        if (!isInitialed()) {
            Log.d("LMDSDK", "To init old google before login.");
            this.init(activity, null);
            if (!isInitialed()) {
                Log.e("LMDSDK", "Fail login old google login while initial failed.");
                CallbackUtils.finish(3999, "Failed init google old login sdk?", null, callback);
                return;
            }
        }

        // Copied to a local so the completion listener below uses the same client even if a later
        // init replaces the field.
        final GoogleSignInClient signInClient = mSignInClient;

        if (signInClient == null) {
            Log.w("LMDSDK", "Fail login with old google while signInClient invalid.");
            CallbackUtils.finishError(3999, "SignInClient invalid.", callback);
            return;
        }

        // A null activity also makes the lazy init above fail, so when init had not yet run the
        // caller gets that init error instead of this one.
        if (null == activity) {
            Log.w("LMDSDK", "Fail login with old google while context invalid.");
            CallbackUtils.finishError(3999, "Context invalid.", callback);
            return;
        }

        // Only LOGIN and SWITCH_ACCOUNT log the SDK session out first; BIND, null options and any
        // other action keep the current session.
        final LoginAction action = loginOptions != null ? loginOptions.mAction : null;
        if (action == LoginAction.LOGIN || action == LoginAction.SWITCH_ACCOUNT) {
            Log.d("LMDSDK", "To login out account before login googleLoginLegacy provider." + "action=" + action);
            GlobalSDK.getInstance().Logout(activity, null);
        }

        Log.d("LMDSDK", "Doing login old google.");

        // The sign-in intent is started inside the signOut listener whether signOut succeeded or
        // not, so the activity opens only after the cached account is cleared.
        signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                Intent signInIntent = signInClient.getSignInIntent();
                // Only one login can be pending: a second login before the result arrives replaces
                // this entry, and only the latest callback receives the result.
                mWaitingGoogleLoginResult = new WaitingGoogleLoginResult(loginOptions, callback);
                try {
                    Log.d("LMDSDK", "Start google old login activity.");
                    // The sign-in result comes back through the host activity into
                    // onActivityResults, not through this listener.
                    activity.startActivityForResult(signInIntent, LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE);
                } catch (Exception e) {
                    Log.e("LMDSDK", "Exception login old google with startActivityForResult."
                            + " e=" + e);
                    CallbackUtils.finishError(3999, "StartActivityForResult exception.", callback);
                }
            }
        });
    }

    /**
     * Wraps the ID token, which is null when the account is missing, in a GoogleUser and reports
     * it as success.
     */
    private void notifyLoginGoogleSucceed(String idToken, OnFinish<ProviderUser> callback) {
        Log.d("LMDSDK", "Notify google old login success."
                + "idToken=" + (idToken != null ? idToken.length() : -1)
                + " onFinish=" + (callback != null));

        GoogleUser user = new GoogleUser();
        user.setIdToken(idToken);

        CallbackUtils.finishSuccess(user, callback);
    }

    /**
     * Pending login set by loginInternal and consumed by onActivityResults; null when no sign-in
     * activity is outstanding.
     */
    private WaitingGoogleLoginResult mWaitingGoogleLoginResult;

    @Override
    public void onActivityResults(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_GOOGLE_ACCOUNT_REQUEST_CODE) {
            Log.d("LMDSDK", "OnActivityResults,google old login provider." + requestCode + " " + resultCode);

            // Read and cleared before the async task runs, so a repeated or late result for the
            // same request code finds null and is ignored.
            final WaitingGoogleLoginResult waitingGoogleLoginResult = mWaitingGoogleLoginResult;
            mWaitingGoogleLoginResult = null;

            if (waitingGoogleLoginResult != null) {
                try {
                    // Sign-in failures arrive as an unsuccessful task handled in the else branch;
                    // the catch covers only a throw from the call itself.
                    GoogleSignIn.getSignedInAccountFromIntent(data)
                            .addOnCompleteListener(task -> {
                                if (task.isSuccessful()) {
                                    GoogleSignInAccount signInAccount = task.getResult();
                                    Log.d("LMDSDK", "Succeed login old google provider after OnActivityResults."
                                            + requestCode + " " + resultCode + " " + (signInAccount != null ? signInAccount.getEmail() : null));

                                    notifyLoginGoogleSucceed(signInAccount != null ? signInAccount.getIdToken() : null, waitingGoogleLoginResult.onFinish);
                                } else {
                                    Exception e = task.getException();
                                    if (e instanceof ApiException) {
                                        // The ApiException status code indicates the detailed failure reason.
                                        // Please refer to the GoogleSignInStatusCodes class reference for more information.
                                        int statusCode = ((ApiException) e).getStatusCode();
                                        Log.e("LMDSDK", "getSignedInAccountFromIntent with ApiException. statusCode=" + statusCode + " e=" + e);
                                        // Cancellation maps to 3001 with no message so callers can
                                        // tell it apart from real errors, which all get 3999.
                                        if (statusCode == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                                            Log.i("LMDSDK", "User cancel login google old sdk. statusCode=" + statusCode + " e=" + e);
                                            CallbackUtils.finishError(3001, null, waitingGoogleLoginResult.onFinish);
                                            return;
                                        }
                                    }

                                    Log.e("LMDSDK", "getSignedInAccountFromIntent with failed. " + e);

                                    CallbackUtils.finishError(3999, "Exception getSignedInAccountFromIntent exception=" + e, waitingGoogleLoginResult.onFinish);
                                }
                            });
                } catch (Exception e) {
                    Log.e("LMDSDK", "Exception get getSignedInAccountFromIntent." + "e=" + e);
                    CallbackUtils.finishError(3999, "Exception getSignedInAccountFromIntent e=" + e, waitingGoogleLoginResult.onFinish);
                }
            } else {
                Log.d("LMDSDK", "Ignore login old google provider in OnActivityResults while WaitingGoogleLoginResult is null." + requestCode + " " + resultCode);
            }

        } else {
            Log.d("LMDSDK", "Ignore OnActivityResults in google old login while requestCode=" + requestCode + " " + resultCode);
        }
    }


    @Override
    public void bind(Activity activity, OnFinish<LmdServerData> callback) {
        Log.d("LMDSDK", "To login old google before bind.");
        // Logs in with the BIND action so the SDK session is not logged out; on code 0 the
        // returned GoogleUser goes to Apis.bind2ProviderUser, which completes the caller's
        // callback, while any other code and message pass straight through.
        this.login(activity, new LoginOptions(LoginAction.BIND), (code, message, user) -> {
            if (code != 0) {
                Log.e("LMDSDK", "Failed bind old google." + code + " " + message + " " + (user != null));
                CallbackUtils.finishError(code, message, callback);
                return;
            }

            Log.d("LMDSDK", "Finish login old google for bind." + code + " " + message + " " + (user != null));

            Apis.bind2ProviderUser(activity, user, callback);
        });
    }

    @Override
    public void loginOut(Activity activity, OnFinish<ProviderUser> callback) {
        final GoogleSignInClient signInClient = this.mSignInClient;
        if (signInClient != null) {
            try {
                Log.d("LMDSDK", "Login out google old login sdk.");
                // signOut runs asynchronously and its outcome is only logged; the callback gets
                // code 0 at once, before the sign-out finishes.
                signInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        Log.d("LMDSDK", "Finish login out google old login sdk." + "task=" + task);
                    }
                });
                CallbackUtils.finishError(0, null, callback);
            } catch (Exception e) {
                Log.d("LMDSDK", "Exception login out google old login sdk." + "e=" + e);
                CallbackUtils.finishError(3999, "" + e, callback);
            }
        } else {
            Log.d("LMDSDK", "Ignore Login out google old login sdk while client invalid.");
            // Without a client there is nothing to sign out, so this reports 3999.
            CallbackUtils.finishError(3999, "Not initialed?", callback);
        }
    }

    @Override
    public boolean isInitialed() {
        // Both the client and the client id are required, so a failed re-init after an earlier
        // success still reads as not initialized.
        return mSignInClient != null && !TextUtils.isEmpty(mWebClientId);
    }

    /**
     * Pairs the options and callback of one pending login so onActivityResults can answer the
     * caller that started it.
     */
    static class WaitingGoogleLoginResult {
        final LoginOptions loginOptions;
        final OnFinish<ProviderUser> onFinish;

        WaitingGoogleLoginResult(LoginOptions loginOptions, OnFinish<ProviderUser> onFinish) {
            this.loginOptions = loginOptions;
            this.onFinish = onFinish;
        }
    }

    @Override
    public Drawable getIcon(Context context) {
        return Localized.getDrawable(context, R.drawable.lmd_sdk_icon_google_login);
    }

    @Override
    public boolean isEnabled(Context context) {
        // Enabled only when the social app switch turns Google login on; false is the fallback
        // value.
        return AppConfigs.isSocialAppSwitchEnabled(sas -> sas.isEnableGoogleLogin(), false);
    }

    /**
     * 触发StoreReview
     *
     * @param activity the activity
     */
    @Override
    public void StoreReview(Activity activity) {
        // Asks Play for review info, then launches the review flow only if that request succeeded;
        // neither outcome is reported to the caller.
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);

                flow.addOnCompleteListener(flowTask -> {
                    // The flow has finished. The API does not indicate whether the user
                    // reviewed or not, or even whether the review dialog was shown. Thus, no
                    // matter the result, we continue our app flow.
                });
            } else {
                // There was some problem, continue regardless of the result.
                Exception reviewException = task.getException();
                if (reviewException != null) {
                    reviewException.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getProvider() {
        // Matches the provider name that GoogleUser passes to ProviderUser.
        return "google";
    }
}
