/*
 * Trades the stored refresh token for a new access token. It posts directly through HttpRequest,
 * with the refresh token in a Refresh-Token header, and parses the raw response text itself. The
 * result holds the new token, its expiry and the stored uid. It is passed to the caller and is not
 * written back to LoginManager here.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;
import android.util.Log;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.RefreshTokenData;
import com.bralazo.common.data.UserData;
import com.bralazo.config.Config;
import com.bralazo.network.HttpRequest;
import com.bralazo.sdk.LoginManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TokenApi {
    //region 刷新token
    public static void RefreshToken(Activity activity, IJavaCallbackParm<RefreshTokenData> callback) {
        UserData userData = LoginManager.getInstance().getLoginedUser();
        if (userData == null) {
            // Code 100 means no user is logged in.
            callback.Error(100, "");
            return;
        }
        // As with access tokens, only element 0 of the decoded refresh token is sent.
        final String refresh_token = LoginManager.getInstance().decodeTokenJson(userData.getRefreshToken())[0];

        final Map<String, Object> params = new HashMap<>();
        params.put("app_id", Config.PlatformAppID);

        final Map<String, String> headers = new HashMap<>();
        headers.put("Refresh-Token", refresh_token);

        // Logs only the length of the refresh token, or -1 when the decoded value is null.
        Log.e("LMDSDK", "Refreshed token in token api. refresh_token=" + (refresh_token != null ? refresh_token.length() : -1));

        String url = Config.PlatformBaseUrl + "/auth/refreshToken";
        HttpRequest.postJson(url, params, headers, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Every parse problem ends in 4999: an empty body, a missing access_token
                    // object, or malformed JSON caught below. A transport failure gives 4052
                    // instead.
                    if (result == null || result.isEmpty()) {
                        Log.e("LMDSDK", "Failed parse refreshed token while result invalid. result=" + result);
                        callback.Error(4999, null);
                        return;
                    }

                    JSONObject jsonObject = new JSONObject(result);
                    // access_token must be a nested object, e.g.
                    // {"access_token":{"token":"t","expired_time":3600}}; a missing token becomes
                    // "" and a missing expired_time becomes 0.
                    JSONObject access_tokenObj = jsonObject.optJSONObject("access_token");
                    if (access_tokenObj == null) {
                        Log.e("LMDSDK", "Failed parse refreshed token while result access_token invalid. result=" + result);
                        callback.Error(4999, null);
                        return;
                    }

                    RefreshTokenData refreshTokenData = new RefreshTokenData();
                    refreshTokenData.token = access_tokenObj.optString("token", "");
                    // uid comes from the user stored before the call, not from the response.
                    refreshTokenData.uid = userData.getUid();
                    refreshTokenData.expired_time = access_tokenObj.optLong("expired_time", 0);

                    callback.Finish(refreshTokenData);
                } catch (Exception ex) {
                    Log.e("LMDSDK", "Exception: result=" + result, ex);
                    callback.Error(4999, null);
                }
            }

            @Override
            public void onError(Exception e) {
                callback.Error(4052, null);
            }
        });
    }
    //endregion
}
