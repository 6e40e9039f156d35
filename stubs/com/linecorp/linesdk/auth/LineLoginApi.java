/*
 * Stand-in for the LINE SDK's LineLoginApi: the login intent opens the stand-in login screen
 * (LineAuthenticationActivity), and its result is read back here. No result data (the user
 * backed out) is a cancelled login; data without a user is an internal error.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public class LineLoginApi {
    public static Intent getLoginIntent(Context context, LineAuthenticationConfig config, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.scopes) {
            scopes.add(scope.name());
        }
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(LineAuthenticationActivity.EXTRA_CHANNEL_ID, config.channelId)
                .putExtra(LineAuthenticationActivity.EXTRA_NONCE, params.nonce)
                .putStringArrayListExtra(LineAuthenticationActivity.EXTRA_SCOPES, scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent data) {
        if (data == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, LineApiError.DEFAULT);
        }
        if (data.getStringExtra(LineAuthenticationActivity.EXTRA_USER_ID) == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, new LineApiError("No user in the login result"));
        }
        String idToken = data.getStringExtra(LineAuthenticationActivity.EXTRA_ID_TOKEN);
        return new LineLoginResult(LineApiResponseCode.SUCCESS, idToken != null ? new LineIdToken(idToken) : null, LineApiError.DEFAULT);
    }
}
