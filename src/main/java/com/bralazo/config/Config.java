/*
 * Holds process-wide settings in public static fields: feature flags with defaults, the platform
 * app id and base URL, and the AppConfigs object that AppConfigs.isSocialAppSwitchEnabled reads by
 * default.
 */
package com.bralazo.config;

import com.bralazo.common.log.Log;

public class Config {


    public static boolean isEnablePay = true;

    public static boolean isEnableShare = true;

    public static boolean isEnableAiHelper = true;

    public static boolean isEnableAnalyEvent = true;

    public static boolean isEnableMaskView = true;

    public static boolean ignoreGameSetAccountId = false;


    private static AppConfigs appConfigs;

    public static String PlatformAppID = "your_platform_app_id";
    public static String PlatformBaseUrl = "https://platform.example";


    public static void setAppConfigs(AppConfigs configs) {
        // The log line appends true or false, depending on whether the new configs is non-null.
        Log.d("LMDSDK", "Set app configs." + (configs != null));
        appConfigs = configs;
    }

    /**
     * Returns null until setAppConfigs has been called with a non-null value.
     */
    public static AppConfigs getAppConfigs() {
        return appConfigs;
    }


    public static String getAppId() {
        return PlatformAppID;
    }

}
