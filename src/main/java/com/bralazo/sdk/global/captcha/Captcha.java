package com.bralazo.sdk.global.captcha;

import org.json.JSONObject;

/**
 * A solved captcha: its type and the parameters its provider returned, which the server checks.
 */
public class Captcha {
    private String mCaptchaType;
    /**
     * Sent as captcha_params next to captcha_type, and only when a Captcha is passed to the
     * request.
     */
    private JSONObject mParams;

    public String getCaptchaType() {
        return mCaptchaType;
    }

    public void setCaptchaType(String captchaType) {
        mCaptchaType = captchaType;
    }

    public JSONObject getParams() {
        return mParams;
    }

    public void setParams(JSONObject params) {
        mParams = params;
    }
}
