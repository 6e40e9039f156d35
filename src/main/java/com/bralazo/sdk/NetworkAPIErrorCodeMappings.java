/*
 * Translates server error codes into the SDK's own error codes for three kinds of request: server
 * login, prepay order creation and receipt verification. Each mapping is a static switch with a
 * default, so any server code not listed yields one fixed value per kind: 3023 for login and 4050
 * for both payment tables.
 */
package com.bralazo.sdk;

public class NetworkAPIErrorCodeMappings {

    // 请求服务器登录失败错误码映射
    public static int LoginErrorCode(int serverCode) {
        int errorCode;
        // Example: server code 6 gives 3022, while 7 is not listed and falls to the default 3023.
        switch (serverCode) {
            case -2:
                errorCode = 3012;
                break;
            case 6:
                errorCode = 3022;
                break;
            case 25:
                errorCode = 3019;
                break;
            default:
                errorCode = 3023;
                break;
        }
        return errorCode;
    }

    // 请求预支付创建订单失败错误码映射
    public static int PrepayErrorCode(int serverCode) {
        int errorCode;
        // Several server codes share a result here: 2 and 19 both give 4052, and 5 and 20 both
        // give 4051.
        switch (serverCode) {
            // -2 maps to 4053 in both payment tables.
            case -2:
                errorCode = 4053;
                break;
            case 2:
                errorCode = 4052;
                break;
            case 3:
                errorCode = 4025;
                break;
            case 5:
                errorCode = 4051;
                break;
            case 6:
                errorCode = 4010;
                break;
            case 16:
                errorCode = 4023;
                break;
            case 17:
                errorCode = 4013;
                break;
            case 19:
                errorCode = 4052;
                break;
            case 20:
                errorCode = 4051;
                break;
            case 27:
                errorCode = 4054;
                break;
            case 43:
                errorCode = 4055;
                break;
            case 44:
                errorCode = 4056;
                break;
            case 45:
                errorCode = 4057;
                break;
            case 46:
                errorCode = 4058;
                break;
            default:
                errorCode = 4050;
                break;
        }
        return errorCode;
    }

    // 请求验单创建订单失败错误码映射
    public static int VerifyReceiptPayErrorCode(int serverCode) {
        int errorCode;
        // Same table as the prepay mapping except that 5 and 16 are absent. Here they fall to the
        // default 4050 instead of giving 4051 and 4023.
        switch (serverCode) {
            case -2:
                errorCode = 4053;
                break;
            case 2:
                errorCode = 4052;
                break;
            case 3:
                errorCode = 4025;
                break;
            case 6:
                errorCode = 4010;
                break;
            case 17:
                errorCode = 4013;
                break;
            case 19:
                errorCode = 4052;
                break;
            case 20:
                errorCode = 4051;
                break;
            case 27:
                errorCode = 4054;
                break;
            case 43:
                errorCode = 4055;
                break;
            case 44:
                errorCode = 4056;
                break;
            case 45:
                errorCode = 4057;
                break;
            case 46:
                errorCode = 4058;
                break;
            default:
                errorCode = 4050;
                break;
        }
        return errorCode;
    }
}
