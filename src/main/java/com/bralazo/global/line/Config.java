package com.bralazo.global.line;

/**
 * 平台侧公共 Config。
 * 若后台配置了 LINE channelId 将优先使用后台配置。
 */
public final class Config {

    /**
     * Used only when the server app config gives no LINE channel id; an empty value here makes
     * init fail with 3999.
     */
    public static String channelId = "YOUR_LINE_CHANNEL_ID";
}
