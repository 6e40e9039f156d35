/*
 * Stand-in for Google Sign-In's account picker screen. This device has one Google account, made
 * once at random; the screen picks it at once and answers RESULT_OK with its email (when asked
 * for) and an id token for the requesting client. Backing out gives RESULT_CANCELED, no data.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class GoogleSignInActivity extends Activity {
    static final String EXTRA_CLIENT_ID = "client_id";
    static final String EXTRA_REQUEST_EMAIL = "request_email";
    static final String EXTRA_ID_TOKEN = "id_token";
    static final String EXTRA_EMAIL = "email";

    private static final String ACCOUNT_ID = UUID.randomUUID().toString().replace("-", "").substring(0, 16);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        Intent result = new Intent()
                .putExtra(EXTRA_ID_TOKEN, "google." + request.getStringExtra(EXTRA_CLIENT_ID) + "." + ACCOUNT_ID);
        if (request.getBooleanExtra(EXTRA_REQUEST_EMAIL, false)) {
            result.putExtra(EXTRA_EMAIL, "player." + ACCOUNT_ID + "@example.com");
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
