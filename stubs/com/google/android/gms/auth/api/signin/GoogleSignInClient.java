/*
 * Stand-in for Google Sign-In's client: the sign-in intent opens the stand-in account picker
 * (GoogleSignInActivity), whose result the caller reads with GoogleSignIn.getSignedInAccountFromIntent.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, GoogleSignInActivity.class)
                .putExtra(GoogleSignInActivity.EXTRA_CLIENT_ID, options.serverClientId)
                .putExtra(GoogleSignInActivity.EXTRA_REQUEST_EMAIL, options.requestEmail);
    }

    public Task<Void> signOut() {
        // Clears nothing here; the real one forgets the account.
        return Task.forResult(null);
    }
}
