/*
 * Fetches the app's privacy-policy URL object from the platform and hands the listener only its
 * user_secret_url field.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.log.Log;
import com.bralazo.config.Config;

import org.json.JSONObject;

public class PrivacyPolicyApi {
    public static void GetAppSecretUrl(Activity activity, IJavaCallbackParm<JSONObject> listener) {
        new ApiRequest.Builder("/user/getAppSecretUrl")
                .addParam("app_id", Config.PlatformAppID)
                .build()
                .execute(0, activity, new IJavaCallbackParm<JSONObject>() {
                    @Override
                    public void Finish(JSONObject data) {
                        // optJSONObject gives null when the field is missing or is not an object,
                        // and that null is passed to Finish.
                        JSONObject user_secret_urlobj = data.optJSONObject("user_secret_url");
                        Log.d("LMDSDK", "隐私协议： " + user_secret_urlobj);

                        // listener is optional; with null the request still runs and its result is
                        // only logged.
                        if (listener != null) {
                            listener.Finish(user_secret_urlobj);
                        }
                    }

                    @Override
                    public void Error(int code, String msg) {
                        Log.d("LMDSDK", "Request fail code: " + code);
                        if (listener != null) {
                            // The raw code is passed through without mapping, and the message is
                            // dropped.
                            listener.Error(code, null);
                        }
                    }
                });
    }
}
