/*
 * Adds LINE login as a login provider. init picks a channel id and builds a LINE API client from
 * it. login runs init first when needed, then starts the LINE login activity with a fresh nonce
 * and parks the caller's options and callback in a LoginResultWaiter. onActivityResults later
 * sends that callback a LineUser carrying the raw ID token, a cancel, or an error through
 * finishLoginResult. bind runs login and forwards the user to the server bind call, and loginOut
 * revokes the LINE session on a background thread.
 */
package com.bralazo.global.line.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineAuthenticationConfig;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.lifecycleinterface.IOnActivityResults;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.StringUtils;
import com.bralazo.config.AppConfigs;
import com.bralazo.config.Config;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.http.Apis;
import com.bralazo.sdk.global.line.R;
import com.bralazo.sdk.global.login.LoginAction;
import com.bralazo.sdk.global.login.LoginProvider;
import com.bralazo.sdk.global.user.ProviderUser;
import com.bralazo.sdk.local.Localized;
import com.bralazo.sdk.utils.CallbackUtils;

import java.security.SecureRandom;
import java.util.List;

public class LineLoginProvider implements LoginProvider, IOnActivityResults {

    /**
     * Reset to null at the start of every init and set only after the client is built, so a failed
     * re-init makes isInitialed false even when mLineApiClient is still set.
     */
    private String mChannelId = null;
    /**
     * Passed to startActivityForResult; onActivityResults handles only results carrying this
     * request code.
     */
    private static final int LINE_LOGIN_REQUEST_CODE = 6756;
    /**
     * Built in init; loginOut reports error 3999 without contacting LINE while it is null.
     */
    private LineApiClient mLineApiClient;
    /**
     * Holds the latest launch only: each login replaces it, so a second login before the first
     * result arrives sends that result to the newer callback.
     */
    private LoginResultWaiter mLoginResultWaiter;

    /**
     * Pairs a launch's options with its callback so the asynchronous activity result can be routed
     * back to the caller.
     */
    private static class LoginResultWaiter {
        private final LoginOptions mOptions;
        private final OnFinish<ProviderUser> mOnFinish;

        LoginResultWaiter(final LoginOptions options, final OnFinish<ProviderUser> onFinish) {
            mOptions = options;
            mOnFinish = onFinish;
        }
    }

    /**
     * Finishes onFinish with success, or with 3999 when the context or channel id is missing. For
     * example, a server channel id of "" counts as absent, so Config.channelId from this module is
     * used instead.
     */
    @Override
    public void init(final Activity activity, final OnFinish<Void> onFinish) {
        Context applicationContext = activity != null ? activity.getApplicationContext() : null;
        if (applicationContext == null) {
            Log.w("LMDSDK", "Fail init line login while applicationContext invalid." + (activity != null));
            CallbackUtils.finishError(
                    3999,
                    "ApplicationContext invalid." + (activity != null),
                    onFinish
            );
            return;
        }

        Log.d("LMDSDK", "Init line login.");
        AppConfigs appConfigs = Config.getAppConfigs();
        mChannelId = null;
        String serverChannelId = appConfigs != null ? appConfigs.getLineChannelId() : null;
        String channelId;
        // The server value wins only when it is non-null and non-empty.
        if (serverChannelId != null && !serverChannelId.isEmpty()) {
            channelId = serverChannelId;
            Log.d("LMDSDK", "Init line login use server channelId." + StringUtils.getSubPrefix(channelId, 4));
        } else {
            channelId = com.bralazo.global.line.Config.channelId;
            Log.d("LMDSDK", "Try init line login use package channelId." + StringUtils.getSubPrefix(channelId, 4));
        }
        // The packaged default can itself be null or empty, and then the provider stays
        // uninitialized.
        if (channelId == null || channelId.isEmpty()) {
            Log.w("LMDSDK", "Fail init line login while channelId invalid.");
            CallbackUtils.finishError(3999, "ChannelId invalid.", onFinish);
            return;
        }

        // The client is assigned before mChannelId, and isInitialed needs both, so it turns true
        // only after this pair of steps.
        mLineApiClient = new LineApiClientBuilder(applicationContext, channelId).build();
        mChannelId = channelId;
        CallbackUtils.finishSuccess(null, onFinish);
    }

    /**
     * Only starts the flow; the outcome reaches onFinish later through onActivityResults, or right
     * away when a precondition or the launch fails.
     */
    @Override
    public void login(Activity activity, LoginOptions options, OnFinish<ProviderUser> onFinish) {
        if (activity == null) {
            Log.e("LMDSDK", "Error login line while context invalid.");
            CallbackUtils.finishError(3999, "Context invalid", onFinish);
            return;
        }
        // Lazy init with a null callback, so init's own error is dropped; only the second
        // isInitialed check decides whether login goes on.
        if (!isInitialed()) {
            Log.d("LMDSDK", "To init line before login.");
            init(activity, null);
            if (!isInitialed()) {
                Log.e("LMDSDK", "Fail login line while initial failed.");
                CallbackUtils.finish(3999, "Failed init line login sdk?", null, onFinish);
                return;
            }
        }

        // Only LOGIN and SWITCH_ACCOUNT log out the current SDK account first; null options and
        // the BIND action used by bind skip this step.
        LoginAction action = options != null ? options.mAction : null;
        if (action == LoginAction.LOGIN || action == LoginAction.SWITCH_ACCOUNT) {
            Log.d("LMDSDK", "To login out account before login line provider.action=" + action);
            GlobalSDK.getInstance().Logout(activity, null);
        }

        try {
            String channelId = mChannelId;
            Log.d("LMDSDK", "Login with line." + StringUtils.getSubPrefix(channelId, 4));
            // Requests PROFILE and OPENID_CONNECT scopes; the OpenID Connect scope is what lets
            // the result carry the ID token read in onActivityResults.
            LineAuthenticationParams params = new LineAuthenticationParams.Builder()
                    .nonce(generateNonce())
                    .scopes(List.of(Scope.PROFILE, Scope.OPENID_CONNECT))
                    .build();
            Intent loginIntent = LineLoginApi.getLoginIntent(
                    activity,
                    new LineAuthenticationConfig.Builder(channelId, activity).build(),
                    params
            );

            // Stored before the activity starts so the callback is in place whenever the result
            // comes back.
            mLoginResultWaiter = new LoginResultWaiter(options, onFinish);
            activity.startActivityForResult(loginIntent, LINE_LOGIN_REQUEST_CODE);
        } catch (Exception e) {
            Log.e("LMDSDK", "Error login line. exception=" + e);
            e.printStackTrace();
            // Clears the waiter only if it is the one this call stored, matched by the same
            // callback and options references, so another pending login's waiter is kept.
            if (mLoginResultWaiter != null && mLoginResultWaiter.mOnFinish == onFinish && mLoginResultWaiter.mOptions == options) {
                mLoginResultWaiter = null;
            }
            CallbackUtils.finish(3999, "Error login line." + e, null, onFinish);
        }
    }

    /**
     * Encodes 32 random bytes as URL-safe Base64 with no padding or line breaks, which gives a
     * 43-character string.
     */
    private String generateNonce() {
        SecureRandom random = new SecureRandom();
        byte[] nonceBytes = new byte[32];
        random.nextBytes(nonceBytes);
        return Base64.encodeToString(nonceBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    /**
     * Logs in with action BIND, so no logout happens first. On code 0 it passes the LineUser to
     * Apis.bind2ProviderUser, which delivers the server data. Any non-zero code, such as 3001 for
     * a cancel, is forwarded unchanged.
     */
    @Override
    public void bind(final Activity activity, final OnFinish<LmdServerData> onFinish) {
        Log.d("LMDSDK", "To login line before bind.");
        this.login(activity, new LoginOptions(LoginAction.BIND), (code, msg, user) -> {
            if (code != 0) {
                Log.e("LMDSDK", "Failed bind line." + code + " " + msg + " " + (user != null));
                CallbackUtils.finishError(code, msg, onFinish);
                return;
            }
            Log.d("LMDSDK", "Finish login line for bind." + code + " " + msg + " " + (user != null));
            Apis.bind2ProviderUser(activity, user, onFinish);
        });
    }

    /**
     * The client is copied into a local so the background thread works with the instance present
     * when this method was called.
     */
    @Override
    public void loginOut(Activity activity, OnFinish<ProviderUser> onFinish) {
        LineApiClient lineApiClient = mLineApiClient;
        if (lineApiClient == null) {
            Log.d("LMDSDK", "Ignore logout line while client none." + (activity != null));
            CallbackUtils.finishError(3999, "Client none.", onFinish);
            return;
        }

        Log.d("LMDSDK", "Launch thread to logout line.");
        // logout runs on a new thread, so onFinish is called on that thread rather than on the
        // caller's thread.
        new Thread(() -> {
            LineApiResponse result = lineApiClient.logout();
            if (result.isSuccess()) {
                Log.d("LMDSDK", "Succeed logout line." + result.getResponseCode() + " " + result.getErrorData());
                CallbackUtils.finishError(0, "" + result.getErrorData(), onFinish);
            } else {
                Log.e("LMDSDK", "Fail logout line." + result.getResponseCode() + " " + result.getErrorData());
                CallbackUtils.finishError(3999, "" + result.getErrorData(), onFinish);
            }
        }).start();
    }

    @Override
    public String getName(Context context) {
        return Localized.getString(context, R.string.lmd_sdk_line);
    }

    @Override
    public Drawable getIcon(Context context) {
        return Localized.getDrawable(context, R.drawable.lmd_sdk_logo_line_login);
    }

    /**
     * True only after init has built the client and stored a non-empty channel id.
     */
    @Override
    public boolean isInitialed() {
        return mLineApiClient != null && mChannelId != null && !mChannelId.isEmpty();
    }

    /**
     * Routes the LINE result to the waiting callback. SUCCESS gives code 0 with a LineUser, CANCEL
     * gives 3001, and any other response gives 3999. Other request codes are only logged.
     */
    @Override
    public void onActivityResults(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LINE_LOGIN_REQUEST_CODE:
                // A null parsed result is reported as 3999 without looking at any response code.
                LineLoginResult loginResultFromIntent = LineLoginApi.getLoginResultFromIntent(data);
                if (loginResultFromIntent == null) {
                    Log.w("LMDSDK", "Failed login line while result invalid.");
                    finishLoginResult(3999, "Line result invalid result.data=" + data, null);
                    return;
                }
                switch (loginResultFromIntent.getResponseCode()) {
                    case SUCCESS: {
                        LineIdToken idToken = loginResultFromIntent.getLineIdToken();
                        // The token may be absent; the LineUser then holds null and its request
                        // body leaves out id_token.
                        String rawIdToken = idToken != null ? idToken.getRawString() : null;
                        Log.d("LMDSDK", "Succeed login LINE. token=" + (rawIdToken != null ? rawIdToken.length() : ""));
                        finishLoginResult(0, null, new LineUser().setIdToken(rawIdToken));
                        break;
                    }

                    case CANCEL:
                        Log.i("LMDSDK", "LINE Login Canceled by user.");
                        finishLoginResult(3001, "Canceled by user.", null);
                        break;

                    default:
                        Log.e("LMDSDK", "Failed login with line. isSuccess=" + loginResultFromIntent.isSuccess() + " error=" + loginResultFromIntent.getErrorData());
                        finishLoginResult(
                                3999,
                                "Failed from line. isSuccess=" + loginResultFromIntent.isSuccess() + " error=" + loginResultFromIntent.getErrorData(),
                                null
                        );
                        break;
                }
                return;

            default:
                Log.w("LMDSDK", "Line login module handle not supported activityResults." + requestCode + " " + resultCode);
                break;
        }
    }

    /**
     * Reads the LINE login switch from the app configs, with false as the default.
     */
    @Override
    public boolean isEnabled(Context context) {
        return AppConfigs.isSocialAppSwitchEnabled((s) -> s.isEnableLineLogin(), false);
    }

    /**
     * Takes the callback from whatever waiter is current when the result arrives; with no waiter
     * the result is only logged.
     */
    private void finishLoginResult(int errorCode, String msg, ProviderUser user) {
        OnFinish<ProviderUser> onFinish = mLoginResultWaiter != null ? mLoginResultWaiter.mOnFinish : null;
        Log.d("LMDSDK", "Finish login line result." +
                "onFinish=" + (onFinish != null) +
                " user=" + (user != null) +
                " code=" + errorCode + " " + msg);
        if (onFinish != null) {
            onFinish.onFinish(errorCode, msg, user);
        }
    }

    /**
     * Same "line" identifier that LineUser passes to ProviderUser.
     */
    @Override
    public String getProvider() {
        return "line";
    }
}
