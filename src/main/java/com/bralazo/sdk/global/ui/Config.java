/*
 * Holds the packaged captcha app id and page URL that TencentCaptchaProvider falls back to when
 * server params supply neither.
 */
package com.bralazo.sdk.global.ui;

public final class Config {
    /**
     * 腾讯验证码的 appId
     */
    public static String TENCENT_CAPTCHA_ID = "1111111111";
    /**
     * 腾讯验证码页面的https地址
     */
    public static String TENCENT_CAPTCHA_HTML = "https://captcha-host.example/captacha/captacha.html";



}
