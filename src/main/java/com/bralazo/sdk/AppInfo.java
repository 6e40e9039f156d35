/*
 * Before SDK initialization, fetches this app's configuration from the server using
 * Config.PlatformAppID. It stores the result in Config and copies four feature switches from it.
 * It then reports completion, or the request's error code and message, through the given callback.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.funcInterface.IBeforeInitProvider;
import com.bralazo.common.log.Log;
import com.bralazo.config.AppConfigs;
import com.bralazo.config.Config;

import org.json.JSONObject;

public class AppInfo implements IBeforeInitProvider {
    @Override
    public void BeforeInit(Activity activity,boolean privacyAgreed,IJavaCallback callback) {
        String services =  "/auth/getOnlyApp";
        // Config.PlatformAppID is read when the request is built, so it must already be set, as
        // CSharpPlatformBridge.SetServerInfo does.
        ApiRequest request = new ApiRequest.Builder(services)
                .addParam("app_id", Config.PlatformAppID)
                .build();
        request.execute(0,activity, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject data) {
                Log.d("LMDSDK", "App信息： "+data);
                // A null response still replaces the stored configuration, this time with null.
                AppConfigs cfg = null;
                if(data !=null){
                    cfg = new AppConfigs(data);
                }
                Config.setAppConfigs(cfg);

                // 如果服务器无social_app_switch字段，则保留本地默认值
                JSONObject socialAppSwitch = data != null ? data.optJSONObject("social_app_switch") : null;
                if(socialAppSwitch != null){
                    // optBoolean yields false for a missing key, so once social_app_switch is
                    // present, any switch it omits is turned off.
                    Config.isEnableAiHelper = socialAppSwitch.optBoolean("is_enable_aihelper");
                    Config.isEnableAnalyEvent = socialAppSwitch.optBoolean("is_enable_analy_event");
                    Config.isEnablePay = socialAppSwitch.optBoolean("is_enable_pay");
                    Config.isEnableShare= socialAppSwitch.optBoolean("is_enable_share");
                }

                // Reached only after Config is updated, so code that runs on Finish sees the new
                // values.
                callback.Finish();
            }
            @Override
            public void Error(int code, String msg) {
                Log.d("LMDSDK","Request fail"+" code: "+code);
                callback.Error(code,msg);
            }
        });
    }
}
