package com.bralazo.sdk.global.captcha;

import android.app.Activity;

import com.bralazo.config.CaptchaConfig;
import com.bralazo.sdk.global.core.IGlobalEntity;
import com.bralazo.sdk.global.core.OnFinish;

/**
 * Entity that shows one type of captcha and reports the solved captcha.
 */
public interface CaptchaProvider extends IGlobalEntity {

    /**
     * The server's captcha_type this provider handles.
     */
    String getCaptchaType();

    /**
     * Shows the captcha that funcCaptcha describes. Reports the solved Captcha with code 0, or an
     * error code, to callback.
     */
    void requestCaptcha(Activity context, CaptchaConfig.FuncCaptcha funcCaptcha, OnFinish<Captcha> callback);
}
