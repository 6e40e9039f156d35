/*
 * Mutable holder that pairs a server address with the platform appId.
 */
package com.bralazo.common.data;

public class AppInfoData {
    /**
     * 服务端地址
     */
    public String serverUrl;
    /**
     * 平台上的appId
     */
    public String appId;
}
