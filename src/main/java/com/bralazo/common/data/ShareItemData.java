/*
 * Describes one share target as a platform name plus a bitmask of supported types built from the
 * TYPE flags. addTypes and removeTypes edit that mask, and hasType tests it.
 */
package com.bralazo.common.data;

public class ShareItemData {


    /**
     * 微信
     */
    public static final String PLATFORM_Wechat = "Wechat";
    public static final String PLATFORM_Wechat_Timeline = "Wechat_Timeline";

    /**
     * 抖音
     */
    public static final String PLATFORM_Douyin = "Douyin";

    /**
     * 微博
     */
    public static final String PLATFORM_Weibo = "Weibo";

    /**
     * 小红书
     */
    public static final String PLATFORM_rednote = "rednote";

    /**
     * Facebook
     */
    public static final String PLATFORM_FACEBOOK = "Facebook";

    /**
     * QQ
     */
    public static final String PLATFORM_QQ = "QQ";
    public static final String PLATFORM_QQ_Zone = "QQ_Zone";


    /**
     * 分享类型
     */
    public static final int TYPE_NONE = 0x0000;
    /**
     * Each type is a single bit, so types combine with OR, and TYPE_IMAGE | TYPE_LINK is 0x0005.
     */
    public static final int TYPE_IMAGE = 0x0001;
    public static final int TYPE_TEXT = 0x0002;
    public static final int TYPE_LINK = 0x0004;

    /**
     * 平台名称
     */
    public String platform;

    /**
     * 支持的类型
     */
    public int shareType;

    /**
     * 添加分享类型
     */
    public ShareItemData addTypes(int... types) {
        // A null varargs array leaves the mask unchanged, and because OR is used, adding a type
        // that is already present has no effect.
        if (types != null) {
            for (int type : types) {
                shareType |= type;
            }
        }
        return this;
    }

    /**
     * 移除分享类型
     */
    public ShareItemData removeTypes(int... types) {
        if (types != null) {
            for (int type : types) {
                // Clears only the given bits, so removing TYPE_IMAGE from 0x0005 leaves 0x0004.
                shareType &= ~type;
            }
        }
        return this;
    }

    /**
     * 是否有指定类型
     */
    public boolean hasType(int type) {
        // True when any of the given bits is set, so hasType(TYPE_IMAGE | TYPE_TEXT) passes with
        // just one of them, and hasType(TYPE_NONE) is always false.
        return (shareType & type) != 0;
    }
}
