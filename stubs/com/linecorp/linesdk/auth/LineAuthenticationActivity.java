/*
 * Stand-in for the LINE SDK's login screen. This device has one LINE user, made once at random;
 * the screen logs it in to the channel at once and answers RESULT_OK with that user and, when
 * the openid scope was asked for, an id token for it. Backing out gives RESULT_CANCELED, no data.
 */
package com.linecorp.linesdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.linecorp.linesdk.Scope;

import java.util.ArrayList;
import java.util.UUID;

public class LineAuthenticationActivity extends Activity {
    static final String EXTRA_CHANNEL_ID = "channel_id";
    static final String EXTRA_NONCE = "nonce";
    static final String EXTRA_SCOPES = "scopes";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_ID_TOKEN = "id_token";

    private static final String USER_ID = "U" + UUID.randomUUID().toString().replace("-", "");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        ArrayList<String> scopes = request.getStringArrayListExtra(EXTRA_SCOPES);
        Intent result = new Intent().putExtra(EXTRA_USER_ID, USER_ID);
        if (scopes != null && scopes.contains(Scope.OPENID_CONNECT.name())) {
            // Not a signed JWT and without the nonce, unlike a real LINE id token.
            result.putExtra(EXTRA_ID_TOKEN, "line." + request.getStringExtra(EXTRA_CHANNEL_ID) + "." + USER_ID);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
