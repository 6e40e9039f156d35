/*
 * Groups three nested enums for account bind types, login methods and region styles. Ordinals
 * follow declaration order, so inserting a constant shifts every later ordinal.
 */
package com.solbenor.plugins;

public class PlatformEnum {
    public enum GC_AuthBindType
    {
        guest,
        google,
        facebook,
        line,
    }
    public enum GC_LoginWay{
        AutoLogin,
        Guest,
        Google,
        Line,
    }
    public enum RegionStyle
    {
        None,
        Chinese,
        // 港台
        Taiwan,
        // 欧/美/其它国家或地区
        Global,
        // 韩区
        Korean,
        // 日区
        Japanese,

        Max
    }
}
