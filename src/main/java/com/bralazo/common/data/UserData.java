/*
 * Holds the signed-in user's profile and session state in private fields reached through getters
 * and setters. The access and refresh tokens are stored as parsed Token objects. The deprecated
 * string accessors convert to and from text, using LmdJsonObject.create with Token::new to parse
 * and the Token's toString to print. The cancellation record is kept as a CancellationData object.
 */
package com.bralazo.common.data;

import com.bralazo.common.log.Log;
import com.bralazo.entities.Token;

public class UserData {
    /**
     * 用户id
     */
    private String uid;
    /**
     * 用户昵称
     */
    private String name;
    /**
     * 用户token
     */
    private Token accessToken = null;
    /**
     * 服务器当前时间戳
     */
    private long server_time;
    /**
     * refreshToken
     */
    private Token refreshToken = null;
    /**
     * 累计充值金额
     */
    private long total_recharge;
    /**
     * 是否实名
     */
    private boolean is_real;
    /**
     * 注销信息
     */
    private CancellationData cancellationData;
    /**
     * 同步游戏时长
     */
    private long play_time;


    /**
     * Returns the access token's toString text, or null when no access token is set.
     */
    @Deprecated
    public String getToken() {
        return accessToken != null ? accessToken.toString() : null;
    }

    @Deprecated
    public void setToken(String token) {
        // Null or empty text clears the access token instead of parsing it.
        if (token == null || token.isEmpty()) {
            accessToken = null;
            return;
        }
        // create hands the parsed object to Token::new, or hands it null when the text is not
        // valid JSON.
        setAccessToken(LmdJsonObject.create(token, Token::new));
        if (accessToken == null) {
            Log.e("LMDSDK", "Fail set access token into user data while parse json failed.");
        }
    }

    /**
     * String form of the refresh token, or null when none is set; refreshToken() returns the Token
     * itself.
     */
    @Deprecated
    public String getRefreshToken() {
        return refreshToken != null ? refreshToken.toString() : null;
    }

    /**
     * Unlike getRefreshToken, this overload is not deprecated. Null or empty text clears the
     * token, and other text is parsed the same way as in setToken.
     */
    public void setRefreshToken(String token) {
        if (token == null || token.isEmpty()) {
            refreshToken = null;
            return;
        }
        // Resolves to the Token overload because create returns a Token here.
        setRefreshToken(LmdJsonObject.create(token, Token::new));
        if (refreshToken == null) {
            Log.e("LMDSDK", "Fail set refresh token into user data while parse json failed.");
        }
    }

    /**
     * Returns the stored Token, which is null initially and after setToken with null or empty
     * text.
     */
    public Token accessToken() {
        return accessToken;
    }

    /**
     * Null until setCancellation is called.
     */
    public CancellationData getCancellation() {
        return cancellationData;
    }

    public boolean getIsRealName() {
        return is_real;
    }

    public String getName() {
        return name;
    }

    public long getPlayTime() {
        return play_time;
    }

    public long getServerTime() {
        return server_time;
    }

    public long getTotal_recharge() {
        return total_recharge;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the stored refresh Token, which is null initially and after setRefreshToken with
     * null or empty text.
     */
    public Token refreshToken() {
        return refreshToken;
    }

    /**
     * Stores the token exactly as given, so null clears it, and setToken(String) ends here too.
     */
    public void setAccessToken(Token accessToken) {
        this.accessToken = accessToken;
    }

    public void setCancellation(CancellationData cancellationData) {
        this.cancellationData = cancellationData;
    }

    public void setIsRealName(boolean is_real) {
        this.is_real = is_real;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlayTime(long play_time) {
        this.play_time = play_time;
    }

    /**
     * Stores the token exactly as given, and setRefreshToken(String) parses its text and then ends
     * here.
     */
    public void setRefreshToken(Token refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setServerTime(long server_time) {
        this.server_time = server_time;
    }

    public void setTotal_recharge(long total_recharge) {
        this.total_recharge = total_recharge;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
