/*
 * Stand-in for the Facebook SDK's LoginManager. logIn opens the stand-in login screen
 * (FacebookActivity) for a result; the result comes back through the CallbackManager (from the
 * activity's onActivityResult, or from the result registry when the caller has one) to the
 * callback registered here: success with the access token, cancel, or an error.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistryOwner;
import androidx.activity.result.contract.ActivityResultContracts;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private AccessToken currentAccessToken;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(FacebookActivity.REQUEST_LOGIN, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            String token = data != null ? data.getStringExtra(FacebookActivity.EXTRA_ACCESS_TOKEN) : null;
            if (resultCode != Activity.RESULT_OK || token == null) {
                callback.onError(new FacebookException("Login failed: no access token in the result"));
                return;
            }
            ArrayList<String> granted = data.getStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS);
            currentAccessToken = new AccessToken(token, granted != null ? new HashSet<>(granted) : new HashSet<>());
            callback.onSuccess(new LoginResult(currentAccessToken, null));
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.unregisterCallback(FacebookActivity.REQUEST_LOGIN);
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(FacebookActivity.loginIntent(activity, permissions), FacebookActivity.REQUEST_LOGIN);
    }

    public void logIn(ActivityResultRegistryOwner owner, CallbackManager callbackManager, Collection<String> permissions) {
        Intent intent = FacebookActivity.loginIntent((Context) owner, permissions);
        ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<Intent> login = owner.getActivityResultRegistry().register("facebook-login",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher[0].unregister();
                    callbackManager.onActivityResult(FacebookActivity.REQUEST_LOGIN, result.getResultCode(), result.getData());
                });
        launcher[0] = login;
        login.launch(intent);
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
