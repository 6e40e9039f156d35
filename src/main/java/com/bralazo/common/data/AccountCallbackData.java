/*
 * Mutable holder for a user's in-game id, nickname, login type, channel token and legacy share
 * data, with no checks on any field.
 */
package com.bralazo.common.data;

public class AccountCallbackData {
    /**
     * 用户游戏内id
     */
    public String uid;
    /**
     * 用户昵称
     */
    public String nickName;
    /**
     * 登陆方式
     */
    public int loginType;
    /**
     * 渠道用token
     */
    public String token;
    /**
     * 兼容老用户分享数据
     */
    public LegacyUserData legacyUserData;
}
