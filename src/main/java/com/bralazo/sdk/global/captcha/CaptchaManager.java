package com.bralazo.sdk.global.captcha;

import android.app.Activity;

import com.bralazo.common.log.Log;
import com.bralazo.config.AppConfigs;
import com.bralazo.config.CaptchaConfig;
import com.bralazo.config.Config;
import com.bralazo.sdk.collection.Collections;
import com.bralazo.sdk.global.GlobalSDK;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.utils.CallbackUtils;

/**
 * Asks for a captcha before a function when the server's app configs want one for it.
 */
public class CaptchaManager {
    /**
     * volatile so the double-checked lazy init below hands other threads a fully built instance.
     */
    private static volatile CaptchaManager instance;

    public static CaptchaManager getInstance() {
        if (instance == null) {
            synchronized (CaptchaManager.class) {
                if (instance == null) instance = new CaptchaManager();
            }
        }
        return instance;
    }

    /**
     * Finishes with code 0 and no captcha when the configs name no captcha for the function; else
     * hands over to the registered provider of the configured type. A configured type with no
     * provider fails with 3999.
     */
    public void check(Activity activity, CaptchaConfig.FuncCaptcha.FuncType funcType, OnFinish<Captcha> onFinish) {
        // Every step tolerates null. Missing configs, no captcha config, no entry for the function
        // or a null funcType all end as "no captcha needed".
        AppConfigs configs = Config.getAppConfigs();
        CaptchaConfig captchaConfig = configs != null ? new CaptchaConfig(configs) : null;
        CaptchaConfig.FuncCaptcha funcCaptcha = captchaConfig != null && funcType != null
                ? captchaConfig.getFuncCaptcha(funcType.getValue()) : null;
        String captchaType = funcCaptcha != null ? funcCaptcha.getCaptchaType() : null;
        if (captchaType == null || captchaType.isEmpty()) {
            Log.d("LMDSDK", "No captcha needed." + funcType);
            // Success with a null Captcha. The requests then add no captcha fields at all.
            CallbackUtils.finish(0, null, null, onFinish);
            return;
        }
        // The provider type is matched case-insensitively. Null providers are skipped.
        CaptchaProvider provider = Collections.find(GlobalSDK.GetEntities(CaptchaProvider.class),
                p -> p != null && captchaType.equalsIgnoreCase(p.getCaptchaType()));
        if (provider == null) {
            Log.e("LMDSDK", "Fail check captcha while none provider of type." + captchaType + " " + funcType);
            CallbackUtils.finish(3999, "None captcha provider of type " + captchaType, null, onFinish);
            return;
        }
        Log.d("LMDSDK", "Request captcha." + captchaType + " " + funcType);
        // From here on, the provider alone reports the outcome to onFinish.
        provider.requestCaptcha(activity, funcCaptcha, onFinish);
    }
}
