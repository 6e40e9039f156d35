/*
 * A server-side version list plus the type codes that Version.type is compared against.
 */
package com.solbenor.plugins;

//客户端用到的版本号服务器数据
public class VersionData {
    public Version[] datas;

    static public final int VersionType_Resource = 1;
    static public final int VersionType_APK      = 2;
}
