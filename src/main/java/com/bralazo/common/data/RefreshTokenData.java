/*
 * Mutable holder for a token string, its expiry time and the owning user's uid.
 */
package com.bralazo.common.data;

public class RefreshTokenData {
    /**
     * token数据
     */
    public String token;
    /**
     * 到期时间
     */
    public long expired_time;
    /**
     * 用户uid
     */
    public String uid;
}
