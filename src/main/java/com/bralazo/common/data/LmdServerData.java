/*
 * Wraps a server response as a JSON object whose integer err_code decides success, with error_msg
 * and data read alongside it. Instances can be built from parsed JSON, from a tokener, or from a
 * bare error code. Reads of a missing code fall back to -1 or the caller's default, so an object
 * without err_code is never reported as a success. The int constants name the codes that callers
 * compare against getErrorCode.
 */
package com.bralazo.common.data;

import com.bralazo.common.callback.Transformer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LmdServerData extends LmdJsonObject {
    /**
     * Key read by getErrorCode, written by setErrorCode and required by createOnlyErrorCode.
     */
    private static final String LABEL_ERROR_CODE = "err_code";
    /**
     * The message key is spelled error_msg while the code key is err_code, and each must match the
     * response's field names exactly for lookups to find them.
     */
    private static final String LABEL_ERROR_MSG = "error_msg";

    /**
     * This is the only value isSucceed accepts, and every constant below is a non-zero failure
     * code.
     */
    public static final int ERROR_CODE_SUCCEED = 0;

    /**
     * Codes run from 1 to 120 with gaps at 8 and 10, followed by 123 and 1003, and no two
     * constants share a value.
     */
    public static final int ERROR_JSON = 1;
    public static final int ERROR_INVALID_TOKEN = 2;
    public static final int ERROR_INVALID_USER = 3;
    public static final int ERROR_INVALID_ROLE = 4;
    public static final int ERROR_INVALID_PAY_METHOD = 5;
    public static final int ERROR_INVALID_APP_ID = 6;
    public static final int ERROR_HEADER_SIGN = 7;
    public static final int ERROR_IP_LIMIT = 9;
    public static final int ERROR_INVALID_USE_APP_ID = 11;
    public static final int ERROR_NOT_POWER = 12;
    public static final int ERROR_APP_NOT_FOUND = 13;
    public static final int ERROR_GOODS_NOT_FOUND = 16;
    /**
     * 14 and 15 are declared after 16, but only the values matter, not the declaration order.
     */
    public static final int ERROR_CREATE_GMROLE_ALREADY = 14;
    public static final int ERROR_DELETE_GMROLE_FAILED = 15;
    public static final int ERROR_USER_FROZEN = 17;
    public static final int ERROR_NOT_AUTHORIZATION = 18;
    public static final int ERROR_INVALID_REFRESH_TOKEN = 19;
    public static final int ERROR_INVALID_CART_BUY = 20;
    public static final int ERROR_FREQUENCY_LIMIT = 21;
    public static final int ERROR_LOAD_FAIL = 22;
    public static final int ERROR_PHONE_NUM = 23;
    public static final int ERROR_ACTIVITY_WEB_DUPLICATE_RESERVE = 24;
    public static final int ERROR_REGISTER_INVALID = 25;
    public static final int ERROR_LOGIN_INVALID = 26;
    public static final int ERROR_UNDERAGE_RECHARGE_LIMIT = 27;
    public static final int ERROR_TOKEN_APPID_INVALID = 28;
    public static final int ERROR_ACTIVITY_WEB_RESERVE_OVER = 29;
    public static final int ERROR_MYSQL = 30;
    public static final int ERROR_PARAMS = 31;
    public static final int ERROR_CREATE_ACCOUNR = 32;
    public static final int ERROR_GOODS_PRICE = 33;
    public static final int ERROR_PF_REFUND_NOT_FINISHED = 34;
    public static final int ERROR_PF_REFUND_FAIL = 35;
    public static final int ERROR_FUNC_NOT_OPEN = 36;
    public static final int ERROR_ORDER_NOT_FOUND = 37;
    public static final int ERROR_ORDER_UNPAID_MAX = 38;
    public static final int ERROR_VERIFY_ORIGIN_PHONE = 39;
    public static final int ERROR_API_AUTH = 40;
    public static final int ERROR_NOT_CAPTCHA = 41;
    public static final int ERROR_CAPTCHA = 42;
    public static final int ERROR_SANDBOX_INVALID = 43;
    /**
     * 44, 45 and 46 are separate from ERROR_UNDERAGE_RECHARGE_LIMIT (27), so a check for 27 alone
     * does not match them.
     */
    public static final int ERROR_UNDERAGE_RECHARGE_LIMIT_8 = 44;
    public static final int ERROR_UNDERAGE_RECHARGE_LIMIT_16 = 45;
    public static final int ERROR_UNDERAGE_RECHARGE_LIMIT_18 = 46;
    public static final int ERROR_NOT_SIGNIN_CHANNEL = 47;
    public static final int ERROR_INVALID_VERIFY_CODE = 48;
    public static final int ERROR_PHONE_BIND_OTHER_ACCOUNT = 49;
    public static final int ERROR_PHONE_BIND_THIS_ACCOUNT = 50;
    public static final int ERROR_ACCOUNT_BIND_PHONE = 51;
    public static final int ERROR_ACCOUNT_NOT_BIND_PHONE = 52;
    public static final int ERROR_INVALID_EMAIL_ADDRESS = 53;
    public static final int ERROR_EMAIL_BIND_OTHER_ACCOUNT = 54;
    public static final int ERROR_EMAIL_BIND_THIS_ACCOUNT = 55;
    public static final int ERROR_ACCOUNT_BIND_EMAIL = 56;
    public static final int ERROR_ACCOUNT_NOT_BIND_EMAIL = 57;
    public static final int ERROR_EMAIL_HAS_SIGNUP = 58;
    public static final int ERROR_EMAIL_NOT_SIGNUP = 59;
    public static final int ERROR_UNBIND_NO_OTHER_LOGIN_METHOD = 60;
    public static final int ERROR_INVALID_THIRD_PARTY = 61;
    public static final int ERROR_NOT_BIND_THIRD_PARTY = 62;
    public static final int ERROR_INVALID_USER_ID = 63;
    public static final int ERROR_FREQUENCY_VERIFY_CODE = 64;
    public static final int ERROR_SEND_SMS = 65;
    public static final int ERROR_IP_ADDRESS = 66;
    public static final int ERROR_GUEST_IP_LIMIT = 67;
    public static final int ERROR_PHONE_NUM_NOT_MATCH = 68;
    public static final int ERROR_PHONE_HAS_SIGNUP = 69;
    public static final int ERROR_PHONE_NOT_SIGNUP = 70;
    public static final int ERROR_PASS_WORD_FORMAT = 71;
    public static final int ERROR_IMPORT_INVALID_PASS_WORD = 72;
    public static final int ERROR_NOT_SET_PASS_WORD = 73;
    public static final int ERROR_INVALID_CURRENCY = 74;
    public static final int ERROR_GOODS_TAKE_OFF = 75;
    public static final int ERROR_GOODS_PLATFORM_NOT_MATCH = 76;
    public static final int ERROR_GOODS_CONFIG = 77;
    public static final int ERROR_GOODS_CANT_BUY = 78;
    public static final int ERROR_GOODS_NUM = 79;
    public static final int ERROR_VERIFY_ORIGIN_EMAIL = 80;
    public static final int ERROR_CHANGE_BIND_PHONE_SAME = 81;
    public static final int ERROR_CHANGE_BIND_EMAIL_SAME = 82;
    public static final int ERROR_ORDER_ID = 83;
    public static final int ERROR_ORDER_STATUS = 84;
    public static final int ERROR_ORDER_LOCK = 85;
    public static final int ERROR_ORDER_USER = 86;
    public static final int ERROR_ORDER_AMOUNT = 87;
    public static final int ERROR_REAL_NAME_VERIFY = 88;
    public static final int ERROR_REAL_NAME_NOT_MATCH = 89;
    public static final int ERROR_INVALID_SMS_NATION = 90;
    public static final int ERROR_THIRD_PARTY_LOGIN_FAIL = 91;
    public static final int ERROR_CONFIG = 92;
    public static final int ERROR_BIND_OTHER_THIRD_PARTY = 93;
    public static final int ERROR_THIRD_PARTY_BIND_OTHER_ACCOUNT = 94;
    public static final int ERROR_THIRD_PARTY_BIND_THIS_ACCOUNT = 95;
    public static final int ERROR_PAY_FAIL = 96;
    public static final int ERROR_PAY_NETWORK_FAIL = 97;
    public static final int ERROR_REFUND_ORDER_INVALID = 98;
    public static final int ERROR_REFUND_ORDER_FAIL = 99;
    public static final int ERROR_REAL_NAME_FINISH = 100;
    public static final int ERROR_NOT_REAL_NAME = 101;
    public static final int ERROR_PAY_NOTIFY = 102;
    public static final int ERROR_REFUND_NOTIFY = 103;
    public static final int ERROR_CLOSE_ORDER = 104;
    public static final int ERROR_TRANSFER_LEGACY_FINISH = 105;
    public static final int ERROR_TRANSFER_LEGACY_FINISH_OTHER = 106;
    public static final int ERROR_TRANSFER_LEGACY_USED_BY_OTHER = 107;
    public static final int ERROR_TRANSFER_LEGACY_NOT_FINISH = 108;
    public static final int ERROR_TRANSFER_LEGACY_FAIL = 109;
    public static final int ERROR_INVALID_LOGIN_CHANNEL = 110;
    public static final int ERROR_INVALID_CHANGE_BIND_CHANCE = 111;
    public static final int ERROR_CANCELLATION_FINISH = 112;
    public static final int ERROR_CANCELLATION_APPLYED = 113;
    public static final int ERROR_CANCELLATION_APPLY_FREQUENCY = 114;
    public static final int ERROR_CANCELLATION_APPLY_CANCEL = 115;
    public static final int ERROR_LOGIN_CHANNEL_FAIL = 116;
    public static final int ERROR_PAY_CHECK_RECEIPT_FAIL = 117;
    public static final int ERROR_PAY_CONSUME_RECEIPT_FAIL = 118;
    public static final int ERROR_PAY_CHECK_RECEIPT_NETWORK_FAIL = 119;
    public static final int ERROR_PAY_QUERY_FAIL = 120;
    /**
     * 121 and 122 have no name here, so the sequence jumps from 120 to 123.
     */
    public static final int ERROR_THARID_HAS_BOUND_OTHER_APP = 123;
    /**
     * 1003 lies far outside the 1 to 123 span of the other codes, so a range check over that span
     * misses it.
     */
    public static final int ERROR_THIRD_HAS_BOUND_OTHERS_ACCOUNT=1003;


    /**
     * Starts empty with no err_code, so isSucceed is false until setErrorCode is called.
     */
    public LmdServerData() {
    }

    /**
     * Copies every key of json, including any err_code, message and data.
     */
    public LmdServerData(JSONObject json) {
        super(json);
    }

    /**
     * Parses JSON text directly, so malformed input throws JSONException instead of yielding an
     * empty object.
     */
    public LmdServerData(JSONTokener x) throws JSONException {
        super(x);
    }

    /**
     * Builds a response holding only err_code: new LmdServerData(ERROR_JSON) is {"err_code":1},
     * and isSucceed returns false for it.
     */
    public LmdServerData(int errCode) {
        setErrorCode(errCode);
    }

    /**
     * Returns null when json is null or lacks err_code. Otherwise it copies all of json's keys,
     * not only err_code.
     */
    public static LmdServerData createOnlyErrorCode(JSONObject json) {
        return json != null && json.has(LABEL_ERROR_CODE) ? new LmdServerData(json) : null;
    }

    /**
     * The fallback -1 matches no code here. {"err_code":0} succeeds, while {} and {"err_code":"x"}
     * both read as -1 and fail.
     */
    public boolean isSucceed() {
        return getErrorCode(-1) == ERROR_CODE_SUCCEED;
    }

    /**
     * @param def default value
     * @return error code, or the default value when none is present
     */
    public int getErrorCode(int def) {
        // has is checked first so that an absent key returns def directly. A present but
        // non-numeric value still falls back to def through optInt.
        return has(LABEL_ERROR_CODE)
                ? optInt(LABEL_ERROR_CODE, def)
                : def;
    }

    /**
     * Overwrites any existing err_code and returns this for chaining. A failed put is swallowed by
     * putSafe.
     */
    public LmdServerData setErrorCode(int errCode) {
        return put(this, LABEL_ERROR_CODE, errCode);
    }

    /**
     * Returns def when error_msg is absent, and a non-string value comes back in string form.
     */
    public String getErrorMsg(String def) {
        return optString(LABEL_ERROR_MSG, def);
    }

    /**
     * Passes the raw data value to trans through LmdJsonObject.opt, so trans decides how to read
     * an object, array or scalar.
     */
    public <T> T getDataObject(Transformer<Object, T> trans) {
        return opt("data", trans);
    }
}
