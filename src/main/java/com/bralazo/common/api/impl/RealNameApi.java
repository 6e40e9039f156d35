/*
 * Submits a player's real name and ID-card number for identity checks, using the logged-in user's
 * token, and passes the server's reply to the listener.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.UserData;
import com.bralazo.common.log.Log;
import com.bralazo.config.Config;
import com.bralazo.sdk.LoginManager;

import org.json.JSONObject;

public class RealNameApi {

    //region 实名认证
    public static void RealName(Activity activity, String uid, String realName, String card_no, IJavaCallbackParm<JSONObject> listener) {
        // Without a logged-in user the listener gets code 0 and no request is made.
        UserData userData = LoginManager.getInstance().getLoginedUser();
        if (userData == null) {
            listener.Error(0, null);
            return;
        }

        String token = LoginManager.getInstance().decodeTokenJson(userData.getToken())[0];
        Log.d("LMDSDK", "http请求的用户id为： " + userData.getUid());
        Log.d("LMDSDK", "http请求的用户token长度为： " + (userData.getToken() != null ? userData.getToken().length() : -1));

        // Both identity fields are trimmed before sending. user_id is the uid passed by the
        // caller, not the uid of the stored user.
        ApiRequest request = new ApiRequest.Builder("/auth/realName")
                .setToken(token)
                /**
                 * 游戏AppID
                 */
                .addParam("app_id", Config.PlatformAppID)
                .addParam("id_card", card_no.trim())
                .addParam("real_name", realName.trim())
                .addParam("user_id", uid)
                .build();

        Log.d("LMDSDK", "http请求的token长度为： " + (token != null ? token.length() : -1));
        request.execute(1, activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject data) {
                Log.d("LMDSDK", "实名认证： " + data.toString());
                listener.Finish(data);
            }

            @Override
            public void Error(int code, String msg) {
                Log.d("LMDSDK", "Request fail code: " + code);
                // Errors keep the raw code and drop the message, unlike login and pay, which map
                // their codes.
                listener.Error(code, null);
            }
        });
    }
    //endregion
}
