/*
 * Stand-in for Google Sign-In's entry point: makes a client and reads the account out of the
 * sign-in activity's result. No result data (the user backed out) is a cancelled sign-in.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return Task.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_CANCELLED, "Sign in cancelled"));
        }
        String idToken = data.getStringExtra(GoogleSignInActivity.EXTRA_ID_TOKEN);
        if (idToken == null) {
            return Task.forException(new ApiException(GoogleSignInStatusCodes.SIGN_IN_FAILED, "No account in result"));
        }
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra(GoogleSignInActivity.EXTRA_EMAIL), idToken));
    }
}
