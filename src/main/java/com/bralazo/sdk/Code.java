/*
 * Holds integer result codes for SDK callbacks: -1 for error, 0 for success, and per-feature codes
 * grouped by range, with 3xxx for login, 4xxx for payment and 5xxx for sharing, each range ending
 * in an x999 unknown code. Every login, payment and share value here also appears in ErrorCode
 * with the same meaning, for example 3023 and ErrorCode.clogin_server_error.
 */
package com.bralazo.sdk;

/**
 * The fields are int compile-time constants, so classes using them get the numbers copied in when
 * compiled; a changed value reaches them only after they are recompiled.
 */
public final class Code {

    // 回调结果定义
    public static final int ERROR = -1;

    // 成功
    public static final int SUCCEED = 0;

    /**
     * Declaration order does not follow numeric order here or below (4053 precedes 4052), so look
     * up codes by value.
     */
    public static final int LOGIN_SERVER_ERROR = 3023; // 登录服务器错误，请联系客服

    // 登录
    public static final int LOGIN_UNKNOWN = 3999; // 未知错误，请重试

    // 用户取消[阻塞态]
    public static final int LOGIN_USER_CANCEL = 3001;

    // 网络出错/网络连接失败
    public static final int LOGIN_NETWORK_ERROR = 3012;

    // 当前允许登录账号数量达到限制
    public static final int LOGIN_LIMIT = 3016;

    // 登录关闭, 再次注册
    public static final int LOGIN_REGISTER_CLOSE = 3019;

    // 支付
    public static final int PAY_UNKNOWN = 4999; // 未知错误，请重试

    // 用户取消[阻塞态]
    public static final int PAY_USER_CANCEL = 4001;

    // 支付的csp无此商品
    public static final int PAY_NO_COMMODITY = 4023;

    // 支付类型为空
    public static final int PAY_TYPE = 4051;

    // 支付失败，联网授权检查失败，网络连接失败
    public static final int PAY_NETWORK_ERROR = 4053;

    // 登录的token码已过期
    public static final int PAY_TOKEN_EXPIRED = 4052;

    // 分享
    public static final int SHARE_UNKNOWN = 5999; // 未知错误，请重试

    // 用户取消[阻塞态]
    public static final int SHARE_USER_CANCEL = 5002;

    // 分享未安装app
    public static final int SHARE_APP_NOT_INSTALLED = 5005;

    // 分享网络连接失败
    public static final int SHARE_NETWORK_ERROR = 5006;

}
