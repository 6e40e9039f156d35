/*
 * Mutable holder of device, package, channel, OS and version identifiers. Every field starts as an
 * empty string, so a value that was never set reads as "" rather than null.
 */
package com.bralazo.common.data;

public class DeviceData {
    /**
     * 渠道号
     */
    public String channel = "";
    /**
     * imei
     */
    public String imei = "";
    /**
     * oaid
     */
    public String oaid = "";
    /**
     * 手机设备品牌+型号
     */
    public String device_model = "";
    /**
     * 包名
     */
    public String package_name = "";
    /**
     * 渠道包标识
     */
    public String android_id = "";
    /**
     * 渠道标识
     */
    public String client_id = "";
    /**
     * SDK版本号
     */
    public String sdk_version = "";
    /**
     * 游戏版本号
     */
    public String game_version = "";
    /**
     * 操作系统 ios Android
     */
    public String os = "";
}
