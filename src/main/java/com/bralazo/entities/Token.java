/*
 * Wraps a JSON object holding a token string and an expiry time, reading each by key with a
 * fallback; a token counts as valid only when its string is non-empty.
 */
package com.bralazo.entities;

import android.text.TextUtils;

import com.bralazo.common.data.LmdJsonObject;

import org.json.JSONObject;

public class Token extends LmdJsonObject {

    public Token(JSONObject jsonObject) {
        super(jsonObject);
    }

    public Token setToken(String token) {
        return super.put(this, "token", token);
    }

    public String getToken() {
        return super.optString("token", null);
    }

    public long getExpiredTime(long defaultTime) {
        return super.optLong("expired_time", defaultTime);
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(getToken());
    }
}
