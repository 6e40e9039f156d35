package com.bralazo.garrimex;

/**
 * Static, mutable settings read by GarriMexAPI for initialize() and show().
 */
public class Config
{
    public static String domain = "support.example";
    /**
     * This must be replaced with the real app ID before initialize() can succeed.
     */
    public static String appID = "YOUR_GARRIMEX_APP_ID";

    public static String language = "zh-CN";
    public static String entranceID = "E001";
}
