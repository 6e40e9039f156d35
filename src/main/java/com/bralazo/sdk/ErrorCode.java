/*
 * Lists the SDK's numeric error codes by feature range: 100 for a generic unknown error, 1001–1016
 * for system errors, 2000–2006 and 2999 for initialization, 3000–3023 and 3999 for login,
 * 4000–4058 with a gap at 4028–4037 and 4999 for payment, and 5000–5006 and 5999 for sharing. Each
 * feature range ends in an x999 catch-all unknown code, and the values Code uses are taken from
 * these numbers.
 */
package com.bralazo.sdk;

/**
 * Every field is an int compile-time constant, so its number is copied into calling classes when
 * they compile, and a changed value reaches them only after recompiling. Declaration order does
 * not follow numeric order (4024 appears after 4027), so search by value rather than position
 * before adding a code, and place a new code inside the range of its feature.
 */
public class ErrorCode {

    /**
     * 未知错误
     **/
    public static final int unknown_error = 100;

    /**
     * 初始化未知错误
     **/
    public static final int cinitialize_unknown = 2999;

    /**
     * 网络异常
     **/
    public static final int csystem_network = 1001;

    /**
     * GameSdk未初始化
     **/
    public static final int csystem_uninitialized = 1002;

    /**
     * 系统异常
     **/
    public static final int csystem_sytem = 1003;

    /**
     * 数据库异常
     **/
    public static final int csystem_database = 1004;

    /**
     * 缓存异常
     **/
    public static final int csystem_cache = 1005;

    /**
     * HTTP请求异常
     **/
    public static final int csystem_http = 1006;

    /**
     * Json异常
     **/
    public static final int csystem_json = 1007;

    /**
     * RSA解密异常
     **/
    public static final int csystem_rsa = 1008;

    /**
     * 非法请求
     **/
    public static final int csystem_illegal_request = 1009;

    /**
     * IP错误
     **/
    public static final int csystem_ip = 1010;

    /**
     * 系统无法生成设备唯一ID
     **/
    public static final int csystem_device_id = 1011;

    /**
     * 用户取消
     **/
    public static final int csystem_user_cancel = 1012;

    /**
     * 用户未登录或未绑定、登陆账号与绑定的账号不一致
     **/
    public static final int csystem_login_account_not_match = 1013;

    /**
     * 未在应用商店内安装登录服务
     */
    public static final int csystem_not_appstore = 1014;

    /**
     * 功能不可用
     */
    public static final int csystem_not_available = 1015;

    /**
     * 由于政策原因，游戏暂不提供服务
     * */
    public static final int csystem_privacy = 1016;

    /**
     * 初始化没有响应
     * */
    public static final int cinitialize_not_available = 2000;

    /**
     * 无效AppId
     * */
    public static final int cinitialize_AppId = 2001;

    /**
     * 无效签名
     * */
    public static final int cinitialize_signature = 2002;

    /**
     * 无效包ID
     * */
    public static final int cinitialize_packageId = 2003;

    /**
     * 由于政策原因，游戏暂不提供服务
     * */
    public static final int cinitialize_privacy = 2004;

    /**
     * 当前地区的游戏服务不可用
     * */
    public static final int cinitialize_current_area_game_services = 2005;

    /**
     * SDK初始化超时，请尝试重新调用初始化接口
     * */
    public static final int cinitialize_timeout = 2006;

    /**
     * 登录没有响应
     * */
    public static final int clogin_not_available = 3000;

    /**
     * 用户取消[阻塞态]
     * */
    public static final int clogin_user_cancel = 3001;

    /**
     * 用户超时
     * */
    public static final int clogin_user_timeout = 3002;

    /**
     * 用户点击取消“一键登录”界面的“其他登录”按钮
     * */
    public static final int clogin_user_privacy = 3003;

    /**
     * 用户点击取消“一键登录”界面的返回按钮或系统认证当前正在运行
     * */
    public static final int clogin_user_authentication_interrupt = 3004;

    /**
     * 用户使用其他登录方式, "一键登录"环境检查的错误提示
     * */
    public static final int clogin_user_authentication_error = 3005;

    /**
     * "一键登录"失败, 转到手机验证码登录
     * */
    public static final int clogin_onekey_failed = 3006;

    /**
     * 说明：手机验证码登录
     * */
    public static final int clogin_phone = 3007;

    /**
     * 说明：实名认证
     * */
    public static final int clogin_realname = 3008;

    /**
     * 说明：服务器忙
     * */
    public static final int clogin_server_busy = 3009;

    /**
     * 说明：实名认证未成年
     * */
    public static final int clogin_child = 3010;

    /**
     * 说明：实名认证欠费
     * */
    public static final int clogin_gogging = 3011;

    /**
     * 网络异常
     * */
    public static final int clogin_network_error = 3012;

    /**
     * 登录参数错误
     * */
    public static final int clogin_parameters = 3013;

    /**
     * 网络异常
     * */
    public static final int clogin_id = 3014;

    /**
     * 客户端请求太频繁
     * */
    public static final int clogin_call_too_frequent = 3015;

    /**
     * 当前创建役割数量达到限定
     * */
    public static final int clogin_login_limit = 3016;

    /**
     * 账号被封禁
     * */
    public static final int clogin_ban = 3017;

    /**
     * 账号被踢
     * */
    public static final int clogin_kick = 3018;

    /**
     * 登录关闭,再次注册
     * */
    public static final int clogin_register_close = 3019;

    /**
     * 该SDK不支持重复登，登录
     * */
    public static final int clogin_logined = 3020;

    /**
     * 登录初始化失败
     * */
    public static final int clogin_init_failure = 3021;

    /**
     * 参数appid为空
     * */
    public static final int clogin_app_id = 3022;

    /**
     * 登录服务器错误，请联系客服
     * */
    public static final int clogin_server_error = 3023;

    /**
     * 未知错误，请重试
     * */
    public static final int clogin_unknown = 3999;

    /**
     * 支付没有响应
     * */
    public static final int cpay_not_available = 4000;

    /**
     * 用户取消
     * */
    public static final int cpay_cancel = 4001;

    /**
     * 用户等待
     * */
    public static final int cpay_wait = 4002;

    /**
     * 超时
     * */
    public static final int cpay_timeout = 4003;

    /**
     * CP请求ID错误
     * */
    public static final int cpay_cpid_error = 4004;

    /**
     * CP请求ID找不到
     * */
    public static final int cpay_id_not_find = 4005;

    /**
     * 支付结果CP回调异常
     * */
    public static final int cpay_pay_result = 4006;

    /**
     * 金额小于CP设置的额度
     * */
    public static final int cpay_money = 4007;

    /**
     * 调用支付接口时，用户未选定商品或支付渠道为空
     * */
    public static final int capy_type = 4008;

    /**
     * 说明：订单为空
     * */
    public static final int cpay_order_null = 4009;

    /**
     * 说明：游戏AppID错误
     * */
    public static final int cpay_appid = 4010;

    /**
     * 说明：用户ID错误
     * */
    public static final int cpay_uid = 4011;

    /**
     * 说明：渠道错误
     * */
    public static final int cpay_channel = 4012;

    /**
     * 说明：用户状态错误
     * */
    public static final int cpay_user_state = 4013;

    /**
     * 说明：session错误
     * */
    public static final int cpay_seesion = 4014;

    /**
     * 说明：价格错误
     * */
    public static final int cpay_price = 4015;

    /**
     * 说明：商品数量错误
     * */
    public static final int cpay_num = 4016;

    /**
     * 说明：签名串为Null或空
     * */
    public static final int cpay_signature_null = 4017;

    /**
     * 说明：签名串错误
     * */
    public static final int cpay_signature = 4018;

    /**
     * 说明：APKID错误
     * */
    public static final int cpay_apkid = 4019;

    /**
     * 说明：APK签名验证失败
     * */
    public static final int cpay_apk_sign = 4020;

    /**
     * 说明：SDK版本号错误
     * */
    public static final int cpay_sdk_version = 4021;

    /**
     * 说明：当前APP支付功能处于下线状态，请联系网站管理人员
     * */
    public static final int cpay_app_offline = 4022;

    /**
     * 说明：APP商品不存在，请联系网站管理人员
     * */
    public static final int cpay_no_commodity = 4023;

    /**
     * 说明：未登录
     * */
    public static final int cpay_need_login = 4025;

    /**
     * 说明：产品彼岸已存在，请重新申请订单
     * */
    public static final int cpay_has_purchased = 4026;

    /**
     * 说明：产品价格发生改变，请联系网站管理人员
     * */
    public static final int cpay_price_changes = 4027;

    /**
     * 说明：交易已过期
     * */
    public static final int cpay_transaction_expired = 4024;

    /**
     * 说明：CallbackUrl回调异常
     * */
    public static final int cpay_url_callback = 4038;

    /**
     * 说明：交易重复（在CMPAY平台上存在相同GameId,OrderId 的多个交易）
     * */
    public static final int cpay_repetition_transactions = 4039;

    /**
     * 说明：已多次请求，不得重新充值
     * */
    public static final int cpay_recharge_repeatedly = 4040;

    /**
     * 说明：所请求的产品不存在或已下架
     * */
    public static final int cpay_product_not_exist_or_taken_off = 4041;

    /**
     * 说明：所请求的服务已不可用
     * */
    public static final int cpay_service_not_enabled = 4042;

    /**
     * 说明：已有尚未完成消耗的订单
     * */
    public static final int cpay_consumption_failed_not_product = 4043;

    /**
     * 说明：已有尚未完成消耗的订单
     * */
    public static final int cpay_consumption_failed_consumed_again = 4044;

    /**
     * 说明：所在地区服务不支持IAP
     * */
    public static final int cpay_service_location_not_support_IAP = 4045;

    /**
     * 说明：未签署最新条款和条件
     * */
    public static final int cpay_not_agreed_payment_terms = 4045;

    /**
     * 说明：风险交易被拒绝
     * */
    public static final int cpay_risk_transaction_rejected = 4046;

    /**
     * 说明：交易进行中，请稍后查询
     * */
    public static final int cpay_pending = 4047;

    /**
     * 说明：好友代付代理服务
     * */
    public static final int cpay_friend_payment_proxy_service = 4048;

    /**
     * 说明：支付初始化失败
     * */
    public static final int cpay_init_failure = 4049;

    /**
     * 说明：支付服务器错误，请联系客服
     * */
    public static final int cpay_server_error = 4050;

    /**
     * 说明：支付类型为空
     * */
    public static final int cpay_pay_type = 4051;

    /**
     * 说明：登录的token码已过期
     * */
    public static final int cpay_token_expired = 4052;

    /**
     * 说明：支付失败，联网授权检查失败，网络连接失败
     * */
    public static final int cpay_network_error = 4053;

    /**
     * 说明：未成年玩家付费限额已满，不允许充值
     * */
    public static final int cpay_recharge_limits_for_minors = 4054;

    /**
     * 说明：测试环境，测试账号的绑定手机号不符合规则
     * */
    public static final int cppy_sandbox_recharge_user_error = 4055;

    /**
     * 说明：8岁以下不允许充值
     * */
    public static final int cpay_recharge_limits_for_minors_8 = 4056;

    /**
     * 说明：8-16岁未成年玩家可累计花费0.1599万/月
     * */
    public static final int cpay_recharge_limits_for_minors_16 = 4057;

    /**
     * 说明：16-18岁未成年玩家可累计花费0.3599万/月
     * */
    public static final int cpay_recharge_limits_for_minors_18 = 4058;

    /**
     * 说明：未知错误，请重试
     * */
    public static final int cpay_unknown = 4999;

    /**
     * 说明：分享没有响应
     * */
    public static final int cshare_not_available = 5000;

    /**
     * 说明：分享AppID错误
     * */
    public static final int cshare_appid = 5001;

    /**
     * 说明：用户取消[阻塞态]
     * */
    public static final int cshare_user_cancel = 5002;

    /**
     * 说明：分享到微信失败，APP签名串错误
     * */
    public static final int cshare_app_sign = 5003;

    /**
     * 说明：Share.shareToWechat / Share.shareToWechatFriend --- shareObject 参数错误
     * */
    public static final int cshare_app_parameters = 5004;

    /**
     * 说明：分享到微信失败，未安装微信App
     * */
    public static final int cshare_not_app = 5005;

    /**
     * 说明：分享到微信失败，网络连接失败
     * */
    public static final int cshare_network_error = 5006;

    /**
     * 说明：未知错误，请重试
     * */
    public static final int cshare_unknown = 5999;

}
