/*
 * Holds the SDK's shared constants: the log tag, parameter keys, activity request codes, numeric
 * error codes with a code-to-text lookup, and many small groups of int codes for state, sharing,
 * login, payment and permissions. Most groups are nested classes of compile-time constants, read
 * as Constants.Group.NAME. The same number often means different things in different groups, so a
 * value must be read together with the group it came from.
 */
package com.bralazo.common.constants;

import android.Manifest;
import android.app.Activity;

import java.util.HashMap;

public class Constants {
    /**
     * Log tag used by the proxy callback classes for their Finish logs; their Error logs use the
     * separate literal tag "error_msg".
     */
    public static final String TAG = "LMDSDK";

    /**
     * Parameter key strings, kept in one place so code that builds a parameter map and code that
     * reads it share one spelling.
     */
    public static final String PARAM_APP_ID = "appid";
    public static final String PARAM_ACCESS_TOKEN = "access_token";
    public static final String PARAM_OPEN_ID = "openid";
    public static final String PARAM_EXPIRES_IN = "expires_in";

    /**
     * Activity request codes; a result handler tells flows apart only by this number, so a new
     * code must not equal any other code routed to the same handler.
     */
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10102;
    public static final int REQUEST_COMMON_CHANNEL = 10114;

    /**
     * Error codes grouped by area, plus a lookup from code to display text.
     */
    public static final class ErrorCode{

        public final static int FAILURE = 1;
        public final static int RELOGIN = 2;

        public final static int CreateCodeError = 3;
        public final static int ERR_PHONE_OR_PASS = 4;
        public final static int ERR_PHONE = 5;

        public final static int CodeExist = 102;
        public final static int CodeLimit = 103;
        public final static int BindByOther = 104;
        public final static int PhoneError = 105;
        public final static int PayNotAllowd = 106;
        public final static int AgeNotAllowed = 107;
        public final static int LogOffLimit = 108;
        public final static int IsBind = 110;
        public final static int OtherPlatFormError = 111;

        /**
         * The real-name results reuse 0, 1 and 2; 1 and 2 are also the values of FAILURE and
         * RELOGIN above, so these only make sense where a real-name status is expected.
         */
        public final static int RealName_Adult = 0;
        public final static int RealName_Teenager = 1;
        public final static int RealName_AntiAddiction = 2;

        /**
         * OFFICIALACCOUNT_ALREADY_BIND and USER_ALREADY_BIND_OFFICIALACCOUNT are both 60, so a
         * received 60 cannot tell them apart and a switch can list only one of them.
         * User_ALREADY_BIND_OFFICIALACCOUNT, which differs only in letter case, is 405.
         */
        public final static int OFFICIALACCOUNT_ALREADY_BIND = 60;
        public final static int OFFICIALACCOUNT_EMAIL_NOT_VERIFIED = 63;

        public final static int USER_ALREADY_BIND_OFFICIALACCOUNT = 60;
        public final static int USER_ALREADY_BIND_OTHER_OFFICIALACCOUNT = 70;
        public final static int OFFICIALACCOUNT_BIND_BY_OTHER_USER = 71;
        public final static int OPERATION_ONLY_ALLOWED_IN_OFFICIALACCCOUNT = 72;
        public final static int OFFICIALACCOUNT_ERROR_SAME_USER = 73;
        public final static int User_ALREADY_BIND_OFFICIALACCOUNT = 405;

        /**
         * Official-account values are scattered (7, 10 to 14, 20 to 28, 40, 41, 60 to 63, 70 to
         * 73), so check this whole class before choosing a new number.
         */
        public final static int OFFICIALACCOUNT_CREATE_ERROR_BAD_CODE = 10;
        public final static int OFFICIALACCOUNT_CREATE_ERROR_BAD_EMAIL_FORMAT = 11;
        public final static int OFFICIALACCOUNT_CREATE_ERROR_EMAIL_USED = 12;
        public final static int OFFICIALACCOUNT_CREATE_ERROR_WRITE_DB = 13;
        public final static int OFFICIALACCOUNT_CREATE_ERROR_ALREADY_EXIST = 14;
        public final static int OFFICIALACCOUNT_ERROR_PASSWORD_FMT = 40;
        public final static int OFFICIALACCOUNT_ERROR_PASSWORD_NOT_THE_SAME = 41;
        public final static int OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_PASSWORD = 21;
        public final static int OFFICIALACCOUNT_LOGIN_ERROR_ACCOUNT_NOT_EXIST = 20;
        public final static int OFFICIALACCOUNT_LOGIN_ERROR_EXPIRED_PHONE_CODE = 22;
        public final static int OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_PHONE_CODE = 23;
        public final static int OFFICIALACCOUNT_LOGIN_ERROR_EMAIL_NOT_VERIFIED = 24;
        public final static int OFFICIALACCOUNT_LOGIN_ERROR_EXPIRED_EMAIL_CODE = 25;
        public final static int OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_EMAIL_CODE = 26;
        public final static int OFFICIALACCOUNT_LOGIN_ERROR_INCORRECT_TOKEN_FMT = 27;
        public final static int OFFICIALACCOUNT_LOGIN_ERROR_TOKEN_NOT_EXIST = 28;
        public final static int OFFICIALACCOUNT_NOT_EXIST = 7;
        public final static int OFFICIALACCOUNT_NOT_BIND = 61;
        public final static int OFFICIALACCOUNT_NOT_MATCH = 62;

        public final static int Product_does_not_exist = 850;
        public final static int Incorrect_currency = 851;
        public final static int Incorrect_price = 852;
        public final static int Teenager_limit = 853;

        public final static int UserLost = 404;
        public final static int GAME_ID_ERROR = 304;


        /**
         * Access-token codes run from 800 to 804 and refresh-token codes from 820 to 824;
         * refreshTokenWrongType is 821 even though it is declared after 823.
         */
        public final static int accessTokenNull = 800;
        public final static int accessTokenExpired = 801;
        public final static int accessTokenWrongType = 802;
        public final static int accessTokenIllegal = 803;
        public final static int access_accountChanged = 804;

        public final static int refreshTokenNull = 820;
        public final static int refreshTokenExpired = 822;
        public final static int refreshTokenIllegal = 823;
        public final static int refreshTokenWrongType = 821;
        public final static int refresh_accountChanged = 824;

        /**
         * Created empty when ErrorCode is first loaded, and the shown code adds no entries, so
         * every lookup returns the empty string until something fills the map.
         */
        public static HashMap<Integer,String> ErrorCodeToString;

        static {
            ErrorCodeToString = new HashMap<>();
        }

        public static void SetErrorCode(Activity activity) {

        }

        /**
         * The int key is boxed to an Integer for the lookup. An unknown code such as 999 returns
         * "" rather than null, but a key stored with a null value still returns null.
         */
        public static String getErrorCode(int key){
            if (ErrorCodeToString.containsKey(key))
                return ErrorCodeToString.get(key);
            return "";
        }
    }

    /**
     * Order check results start at 1, so a zero or default int matches none of them.
     */
    public class OrderCheckResult {
        public static final int SUCCESS = 1;
        public static final int FAILED = 2;
        public static final int UNKNOWN = 3;
        public static final int EXISTS = 4;
    }

    public class ActivityRequestCode {
        public static final int REQ_LOGIN = 8000;
        public static final int REQ_REGISTER = 8001;
        public static final int REQ_RESET_PASSWORD = 8002;
    }

    /**
     * Success is 0 and failure is -1. Cancel is 1 here, but 2 in CallbackCommonCode and
     * UGErrorCode and -1 in ShareStateCode, so a code must be translated when it passes between
     * groups.
     */
    public class StateCode {
        public static final int Success = 0;//成功
        public static final int Failed = -1;//失败
        public static final int Cancel = 1;//取消
        public static final int Pending = 2;//审核中
    }

    public class ShareType {
        public static final int TextShare = 1;//只有文本
        public static final int PictureShare = 2;//分享图片
        public static final int UrlShare = 3;//分享链接
        public static final int VideoShare = 4;//分享视频
        public static final int ScreenShotShare = 5;//截屏分享
    }

    /**
     * Platform ids for sharing; these differ from LoginType (QQ is 8 here but 9 there) and from
     * ShareRequestCode, which gives the same platforms values such as 1000 for Facebook.
     */
    public class SharePlatform {
        public static final int Facebook = 1;//Facebook
        public static final int Twitter = 2;//推特
        public static final int Instagram = 3;
        public static final int Line = 4;//LINE
        public static final int Whatsapp = 5;//Whatsapp
        public static final int Snapchat = 6;//Snapchat
        public static final int Tiktok = 7;//Tiktok
        public static final int QQ = 8;//QQ
        public static final int WX = 9;//微信
    }

    public class ResetPWDType {
        public static final int PHONE = 1;
        public static final int EMAIL = 2;
    }

    public class DialogType {
        public static final int BIND = 1;
        public static final int LOGIN = 2;
        public static final int HISTORY_LOGIN = 3;
        public static final int ZT = 4;
    }

    public class OfficialLoginType {
        public static final int PHONEPWD = 1;
        public static final int PHONEVER = 2;
        public static final int EMAILPWD = 3;
        public static final int EMAILVER = 4;
    }

    /**
     * Login channel ids run from 1 to 11, and Defualted is -1, outside that range, so it never
     * equals a real channel id.
     */
    public class LoginType {
        public static final int Visitor = 1;
        public static final int Email = 2;
        public static final int Google = 3;
        public static final int Facebook = 4;
        public static final int IOS = 5;
        public static final int Phone = 6;
        public static final int Official = 7;
        public static final int Token = 8;
        public static final int QQ = 9;
        public static final int WeChat = 10;
        public static final int ZT = 11;
        public static final int Defualted = -1;
    }

    /**
     * FAIL and CANCEL match CallbackCommonCode, while the two added codes start at 10001, well
     * clear of the small codes.
     */
    public class UGErrorCode{
        public final static int FAIL = 1;
        public final static int CANCEL = 2;
        public final static int POST_EXCEPTION = 10001;
        public final static int ANTI_ADDICTION = 10002;
    }

    public class CallbackCommonCode{
        public final static int SUCCESS = 0;
        public final static int FAIL = 1;
        public final static int CANCEL = 2;
    }

    /**
     * Numeric pay types 8 and 9; PaySDK below names SDKs by lowercase string instead, and nothing
     * here converts between the two forms.
     */
    public class PayType {
        public static final int Wechat = 8;
        public static final int Aliyun = 9;
    }

    public class expiredInterval{
        public static final int interval = 1;
    }

    public class clickInterval{
        public static final int interval = 1000;
    }

    public class BindingApiType{
        public final static int BIND = 1;
        public final static int UNBIND = 2;
    }

    public class PaySDK {
        public static final String Wechat = "wechat";
        public static final String Alipay = "alipay";
    }

    /**
     * Each value is one more than the matching arrayPermission index: READ_EXTERNAL_STORAGE = 1 is
     * arrayPermission[0] and CAMERA = 3 is arrayPermission[2], so subtract 1 when indexing.
     */
    public class RuntimePermissionEnum{
        public final static int READ_EXTERNAL_STORAGE = 1;
        public final static int ACCESS_COARSE_LOCATION = 2;
        public final static int CAMERA = 3;
    }

    /**
     * Share results use 0 for success and a negative number for every other outcome, from Cancel
     * at -1 down to -5, so a test of code < 0 catches any result other than success.
     */
    public class ShareStateCode{
        public final static int Success = 0;
        public final static int Cancel = -1;
        public final static int VideoUploadFailed = -2;
        public final static int AppNotFound = -3;
        public final static int Fail = -4;
        public final static int SharePicsNotFound = -5;
    }

    /**
     * Line (1005) and Whatsapp (1006) equal PermissionRequestCode.ReadMediaPermission and
     * PostNotificationPermission, and QQ is 10103, next to REQUEST_APPBAR's 10102, so check every
     * request-code group before adding a value.
     */
    public class ShareRequestCode{
        public final static int Facebook = 1000;
        public final static int Twitter = 1001;
        public static final int Instagram = 1002;
        public final static int Line = 1005;
        public final static int Snapchat = 1007;
        public final static int Tiktok = 1008;
        public static final int Whatsapp = 1006;
        public static final int QQ = 10103;
        public static final int WX = 1010;
    }

    /**
     * SinglePermission and MultiPermission, 1003 and 1004, sit between ShareRequestCode's
     * Instagram (1002) and Line (1005).
     */
    public class PermissionRequestCode{
        public final static int SinglePermission = 1003;
        public final static int MultiPermission = 1004;
        public final static int ReadMediaPermission = 1005;
        public final static int PostNotificationPermission = 1006;
    }

    /**
     * Granted is 0 and Accept is 1, so they are distinct results and a check for one does not
     * match the other.
     */
    public class PermissionRequestStateCode {
        public final static int Granted = 0;
        public final static int Accept = 1;
        public final static int Refuse = 2;
    }

    /**
     * Request codes for the QQ and WeChat login flows, placed in the 70000s, apart from the other
     * request-code groups.
     */
    public class LoginRequestCode {
        public final static int QQ = 70009;
        public final static int WeChat = 70010;
    }

    public static final class AccountCreateCode {
        public final static int ACCOUNT_CREATE = 1;
        public final static int ACCOUNT_CREATE_AND_BIND = 2;
    }

    /**
     * The order must stay in step with RuntimePermissionEnum (index = value - 1); adding or
     * reordering entries changes which permission each enum value selects.
     */
    public static String[] arrayPermission ={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA,
    };
}
