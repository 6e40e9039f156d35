/*
 * Builds and sends one HTTP call to the platform server, attaches an access token, and refreshes
 * that token when it has lapsed before sending or retrying. A Builder collects the URL, parameters
 * and tokens and hands them to the private constructor. Callers then use execute, post or
 * execute_Queue. execute parses replies as JSONObject and sorts the server error codes, sending
 * each one to the caller's callback, LoginManager or UserStore. post hands raw reply strings back.
 * execute_Queue and NextRequest share a static queue, lock and busy flag, so the next queued call
 * starts only when NextRequest runs.
 */
package com.bralazo.common.api;

import android.app.Activity;
import android.text.TextUtils;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.constants.Constants.ErrorCode;
import com.bralazo.common.data.LmdJsonObject;
import com.bralazo.common.data.LmdServerData;
import com.bralazo.common.data.UserData;
import com.bralazo.common.http.HttpClient;
import com.bralazo.common.http.IRequestQueueNext;
import com.bralazo.common.http.RequestQueueParams;
import com.bralazo.common.log.Log;
import com.bralazo.common.store.UserStore;
import com.bralazo.common.utils.Base64;
import com.bralazo.common.utils.StoreUtils;
import com.bralazo.common.utils.Utils;
import com.bralazo.config.Config;
import com.bralazo.entities.Token;
import com.bralazo.sdk.LoginManager;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * Implements IRequestQueueNext so that execute_Queue can pass this object to RequestQueueParams as
 * the hook that advances the shared queue.
 */
public class ApiRequest implements IRequestQueueNext {

    /**
     * S_CODE_SUCCESS marks a successful reply in the server's "err_code" or "code" field.
     * S_CODE_FAILURE is the default read when that field is absent, so a reply without it counts
     * as a failure.
     */
    public static final int S_CODE_SUCCESS = 0;
    public static final int S_CODE_FAILURE = 1;
    public static final int S_CODE_EXCEPTION = -1;

    /**
     * These are local codes handed to the caller's Error. R_CODE_NETWORK_ERROR means HttpClient
     * reported a failure, and R_CODE_RESPONSE_ERROR means the reply could not be parsed or
     * handled.
     */
    public static final int R_CODE_SUCCESS = 0;
    public static final int R_CODE_FAIL = 1;
    public static final int R_CODE_NETWORK_ERROR = -2;
    public static final int R_CODE_RESPONSE_ERROR = 3;
    public static final int R_CODE_EXCEPTION = 4;
    /**
     * May be a relative path or an absolute address; it is resolved through getUrl each time a
     * call is sent.
     */
    private String url;
    /**
     * Holds the same entries as params. The retry that follows the mid-request tokenrefresh call
     * sends this map instead of params.
     */
    private Map<String, Object> originParams;
    /**
     * Body of every normal send. Requests made by the Builder always get a non-null map.
     */
    private Map<String, Object> params;
    /**
     * Set by the Builder or setAccessToken. execute reads only its string, while post also checks
     * isValid and the expiry time.
     */
    private Token mAccessToken;
    /**
     * Only post reads this, passing it to refreshAccessToken when the access token has expired.
     */
    private Token mRefreshToken;

    /**
     * Static, so all instances share one waiting line. It is read and changed only while lock is
     * held.
     */
    private static Queue<RequestQueueParams> requestQueue = new ArrayDeque<RequestQueueParams>();
    private static ReentrantLock lock = new ReentrantLock();
    /**
     * True while a queued call is in flight. Like the queue, it is touched only under lock.
     */
    private static boolean queue_request_doing = false;


    /**
     * Private, so instances come only from Builder.build.
     */
    private ApiRequest() {

    }

    /**
     * True when the name is a key in either map. Both addParam methods write to both maps
     * together, so the two checks normally agree.
     */
    public boolean hasParam(String paramName) {
        return paramName != null && (
                params != null && params.containsKey(paramName) || originParams != null && originParams.containsKey(paramName)
        );
    }

    /**
     * Drops null values, empty keys and values whose toString is empty, logging the last two
     * cases. Each accepted pair goes into both maps, and a repeated key overwrites the earlier
     * value.
     */
    public ApiRequest addParam(String key, Object value) {
        if (value == null) {
            return this;
        }
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value.toString())) {
            Log.d("LMDSDK", "ApiRequest ignore a null param.key:" + key + ";val:" + value);
            return this;
        }
        // The maps are made lazily here, although a Builder-made request already has both.
        if (params == null) {
            params = new HashMap<>();
        }
        if (originParams == null) {
            originParams = new HashMap<>();
        }
        params.put(key, value);
        originParams.put(key, value);
        return this;
    }

    /**
     * Clears the busy flag first, then starts the head of the queue if there is one and sets the
     * flag again. On an empty queue the flag stays false, so the next execute_Queue call runs at
     * once. Doing this under the lock stops a concurrent execute_Queue from starting a second call
     * between the clear and the poll.
     */
    @Override
    public void NextRequest() {
        ApiRequest.lock.lock();
        queue_request_doing = false;
        try {
            if (!requestQueue.isEmpty()) {
                RequestQueueParams requestParams = requestQueue.poll();
                // If Request throws, the flag is not set back to true, and the finally block still
                // releases the lock.
                requestParams.Request();
                queue_request_doing = true;
            }
        } finally {
            ApiRequest.lock.unlock();
        }
    }

    /**
     * Wraps this request, the method, the activity and the callback into RequestQueueParams. The
     * call starts at once only when nothing is in flight and nothing waits; otherwise it joins the
     * tail of the queue. Example: calls A, B and C in a row. A runs, B and C wait, and each
     * NextRequest starts the next one in first-in, first-out order.
     */
    public void execute_Queue(int requestMethod, final Activity context, final IJavaCallbackParm<JSONObject> callback) {
        ApiRequest.lock.lock();
        try {
            RequestQueueParams requestParams = new RequestQueueParams(this, requestMethod, context, callback, this);
            if (!queue_request_doing && requestQueue.isEmpty()) {
                queue_request_doing = true;
                requestParams.Request();
            } else {
                requestQueue.add(requestParams);
            }
        } finally {
            ApiRequest.lock.unlock();
        }
    }

    /**
     * For requestMethod 1 with a logged-in user, compares the stored token's expiry with the
     * current time in seconds, then either sends directly or refreshes through /auth/refreshToken
     * and retries. Any other method, or no logged-in user, takes the last branch, which answers a
     * server-side expired-token code by calling tokenrefresh and resending originParams. The
     * callback gets Finish only when err_code equals S_CODE_SUCCESS.
     */
    public void execute(final int requestMethod, final Activity context, final IJavaCallbackParm<JSONObject> callback) {
        Log.d("LMDSDK", "===============请求的params： " + params);
        String token = null;
        if (mAccessToken != null) {
            token = mAccessToken.getToken();
        }
        // The token is filled from the user only for method 1, and other methods keep null. When a
        // user exists but has no access token, the token becomes an empty string rather than null.
        if ((token == null || token.isEmpty())
                && requestMethod == 1) {
            Token accessToken = null;
            UserData user = LoginManager.getInstance().getLoginedUser();
            if(user != null) {
                accessToken = user.accessToken();
            }
            String access = accessToken == null ? null : accessToken.getToken();
            // Logs only the token length, or -1 when there is none.
            Log.d("LMDSDK", "Auto fill access token into request while none in args." + (access == null ? -1 : access.length()));
            token = access == null ? "" : access;
        }

        // 判断是否存在token并且该token未过期进行请求，否则进行刷新token
        if (requestMethod == 1 && LoginManager.getInstance().getLoginedUser() != null) {
            // decodeTokenJson returns an array whose element 1 is read here as the expiry in
            // seconds. Elsewhere, element 0 is used as the token string. A non-numeric value makes
            // Long.parseLong throw NumberFormatException, which nothing in execute catches.
            String[] atoken = LoginManager.getInstance().decodeTokenJson(LoginManager.getInstance().getLoginedUser().getToken());
            Log.d("LMDSDK", "accessToken过期时间： " + atoken[1]);
            Long exp = Long.parseLong(atoken[1]);
            // Seconds, the same unit as exp. Example: with exp 1000, a time of 999 sends directly,
            // while a time of 1000 takes the refresh branch because the test is strictly greater.
            Long time = System.currentTimeMillis() / 1000;
            if (exp > time) {
                // accessToken未过期
                HttpClient.getInstance()._post(requestMethod, context, this.getUrl(url), params, token, new IJavaCallbackParm<String>() {
                    @Override
                    public void Finish(String response) {
                        Log.d("LMDSDK", "api request result. url:" + url + "; result:" + response);
                        if (callback != null) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // A missing err_code defaults to S_CODE_FAILURE, so such a reply
                                // ends in callback.Error(1, errmsg).
                                int errcode = result.optInt("err_code", ApiRequest.S_CODE_FAILURE);
                                String errmsg = result.optString("error_msg", "");
                                if (errcode == ApiRequest.S_CODE_SUCCESS) {
                                    callback.Finish(result);
                                } else if (errcode == LmdServerData.ERROR_USER_FROZEN || errcode == LmdServerData.ERROR_INVALID_USER || errcode == LmdServerData.ERROR_INVALID_TOKEN) {
                                    //一些错误,提示后去拿最新的token信息重新登录
                                    ApiRequest.this.tip(context, errmsg);
                                    UserStore.getInstance().deleteLoginedUser(context);
                                    callback.Error(errcode, errmsg);
                                } else if (errcode == ErrorCode.accessTokenExpired) {
                                    // 接口访问时，AccessToken过期，不回调
                                }else if (errcode != ErrorCode.accessTokenExpired){
                                        callback.Error(errcode, errmsg);
                                }
                            } catch (Exception e) {
                                Log.e("LMDSDK", "api request failed", e);
                                callback.Error(ApiRequest.R_CODE_RESPONSE_ERROR, null);
                            }
                        }
                    }

                    @Override
                    public void Error(int errcode, String errmsg) {
                        if (callback != null) {
                            callback.Error(ApiRequest.R_CODE_NETWORK_ERROR, null);
                        }
                    }
                });
            } else {
                // accessToken 过期 通过refresh_token刷新accessToken
                String refreshToken = LoginManager.getInstance().decodeTokenJson(LoginManager.getInstance().getLoginedUser().getRefreshToken())[0];
                // Empty body. This local shadows the params field, which is why the retry below
                // names ApiRequest.this.params.
                Map<String, Object> params = new HashMap<>();
                // Method 2 is used for the refresh call whatever the original method was.
                HttpClient.getInstance()._post(2,
                        context, getUrl("/auth/refreshToken"), params, refreshToken, new IJavaCallbackParm<String>() {
                    @Override
                    public void Finish(String response) {
                        Log.d("LMDSDK", "use refreshToken refresh accessToken in post: " + (response == null ? -1 : response.length()));
                        try {
                            JSONObject result = new JSONObject(response);
                            // Reads "access_token" as a plain string, and optString yields an
                            // empty string when it is absent. The token is stored on the user and
                            // persisted before the retry, so later calls see the new expiry.
                            String access_token = result.optString("access_token");
                            LoginManager.getInstance().getLoginedUser().setToken(access_token);
                            UserStore.getInstance().saveLoginedUser(context, LoginManager.getInstance().getLoginedUser());
                            // The retry sends element 0 of the decoded new token and handles the
                            // reply like the first attempt. The one difference is that the generic
                            // error branch passes a null message.
                            HttpClient.getInstance()._post(requestMethod,
                                    context,
                                    getUrl(url),
                                    ApiRequest.this.params,
                                    LoginManager.getInstance().decodeTokenJson(access_token)[0],
                                    new IJavaCallbackParm<String>() {
                                        @Override
                                        public void Finish(String response) {
                                            Log.d("LMDSDK", "api request result. url:" + url + "; result:" + response);
                                            if (callback != null) {
                                                try {
                                                    JSONObject result = new JSONObject(response);
                                                    int errcode = result.optInt("err_code", ApiRequest.S_CODE_FAILURE);
                                                    String errmsg = result.optString("error_msg", "");
                                                    if (errcode == ApiRequest.S_CODE_SUCCESS) {
                                                        callback.Finish(result);
                                                    } else if (errcode == LmdServerData.ERROR_USER_FROZEN || errcode == LmdServerData.ERROR_INVALID_USER || errcode == LmdServerData.ERROR_INVALID_TOKEN) {
                                                        //一些错误,提示后去拿最新的token信息重新登录
                                                        ApiRequest.this.tip(context, errmsg);
                                                        UserStore.getInstance().deleteLoginedUser(context);
                                                        callback.Error(errcode, errmsg);
                                                    } else if (errcode == ErrorCode.accessTokenExpired) {
                                                        // 接口访问时，AccessToken过期，不回调
                                                    } else if (errcode != ErrorCode.accessTokenExpired){
                                                        callback.Error(errcode, null);
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("LMDSDK", "api request failed", e);
                                                    callback.Error(ApiRequest.R_CODE_RESPONSE_ERROR, null);
                                                }
                                            }
                                        }

                                        @Override
                                        public void Error(int errcode, String errmsg) {
                                            if (callback != null) {
                                                callback.Error(ApiRequest.R_CODE_NETWORK_ERROR, null);
                                            }
                                        }
                                    });

                        } catch (Exception e) {
                            // Covers only exceptions raised while parsing the refresh reply or
                            // starting the retry. The retry's own callbacks run later and handle
                            // their own errors.
                            if (callback != null) {
                                callback.Error(ApiRequest.R_CODE_RESPONSE_ERROR, null);
                            }
                        }
                    }

                    @Override
                    public void Error(int errcode, String errmsg) {
                        // A failed refresh is reported to the caller as a network error.
                        Log.e("LMDSDK", "需要重新登录");
                        if (callback != null) {
                            callback.Error(ApiRequest.R_CODE_NETWORK_ERROR, null);
                        }
                    }
                });
            }
        } else {
            // Runs when the method is not 1 or no user is logged in. No local expiry check is
            // done, so the server's reply code drives any refresh.
            HttpClient.getInstance()._post(requestMethod, context, this.getUrl(url), params, token, new IJavaCallbackParm<String>() {
                @Override
                public void Finish(String response) {
                    Log.d("LMDSDK", "api request result. url:" + url + "; result:" + response);
                    if (callback != null) {
                        try {
                            JSONObject result = new JSONObject(response);
                            int errcode = result.optInt("err_code", ApiRequest.S_CODE_FAILURE);
                            String errmsg = result.optString("error_msg", "");
                            if (errcode == ApiRequest.S_CODE_SUCCESS) {
                                callback.Finish(result);
                            } else {
                                // After this block, control falls through to the checks below.
                                // Those skip 801, so a handled 801 reaches the caller's callback
                                // only through the retry after the refresh.
                                if (errcode == ErrorCode.accessTokenExpired) {
                                    // 接口访问时，AccessToken过期
                                    Log.d("LMDSDK", "接口访问时，AccessToken过期");

                                    // 检查RefreshToken 是否过期
                                    String refreshToken = StoreUtils.getString(context, "refresh_token");
                                    Log.d("LMDSDK", String.format("本地refreshToken： %s", refreshToken == null ? -1 : refreshToken.length()));
                                    // Takes the second dot-separated segment and Base64-decodes it
                                    // into JSON that holds an "exp" field in seconds.
                                    String payload = Base64.decode(refreshToken.split("\\.")[1]);
                                    try {
                                        JSONObject json = new JSONObject(payload);
                                        Long refreshExp = json.optLong("exp");
                                        Long time = System.currentTimeMillis() / 1000;
                                        Log.d("LMDSDK", String.format("本地refreshToken过期时间： %s", refreshExp));
                                        Log.d("LMDSDK", String.format("本地时间： %s", System.currentTimeMillis() / 1000));
                                        // The window is one day, 86400 seconds. Example: with time
                                        // 1,000,000, an exp of 1,050,000 leaves 50,000 and forces
                                        // re-authentication. An exp of 1,100,000 leaves 100,000
                                        // and goes on to the refresh call.
                                        if (refreshExp - time <= 1 * 24 * 60 * 60) {
                                            // Both arms hand the code to LoginManager and return,
                                            // so an expired token and one close to expiry end the
                                            // same way.
                                            if (refreshExp < time) {
                                                // refreshToken过期
                                                LoginManager.getInstance().onHandlePostException(errcode,"请求异常需要重新认证玩家身份");
                                                // Returning here skips the checks below, so the
                                                // caller's callback is never invoked and
                                                // LoginManager handles the outcome.
                                                return;
                                            } else {
                                                // 不足一天过期，就提前重新认证玩家身份
                                                LoginManager.getInstance().onHandlePostException(errcode,"请求异常需要重新认证玩家身份");
                                                return;
                                            }
                                        } else {
                                            Log.d("LMDSDK", "本地accessToken过期，请求刷新accessToken");
                                            Map<String, Object> params = new HashMap<>();
                                            // Calls tokenrefresh with an empty body and an empty
                                            // token string. The reply is read through "code" and
                                            // "msg", not "err_code".
                                            HttpClient.getInstance()._post(2,
                                                    context, getUrl("/account/comm/tokenrefresh"), params, "", new IJavaCallbackParm<String>() {
                                                @Override
                                                public void Finish(String response) {
                                                    try {

                                                        JSONObject result = new JSONObject(response);
                                                        // A missing code defaults to failure. That sends the
                                                        // code to LoginManager and leaves the caller's
                                                        // callback uninvoked.
                                                        int code = result.optInt("code", ApiRequest.S_CODE_FAILURE);
                                                        String msg = result.optString("msg", "");
                                                        if (code != ApiRequest.S_CODE_SUCCESS) {
                                                            LoginManager.getInstance().onHandlePostException(code,"请求异常需要重新认证玩家身份");
                                                            return;
                                                        }

                                                        Log.d("LMDSDK", "OriginalParams : "+originParams);
                                                        // Resends the original method and URL with
                                                        // originParams and an empty token string.
                                                        HttpClient.getInstance()._post(requestMethod, context, getUrl(url),
                                                                originParams, "",
                                                                new IJavaCallbackParm<String>() {
                                                                    @Override
                                                                    public void Finish(String response) {


                                                                        Log.d("LMDSDK", "中继postType"+requestMethod);
                                                                        Log.d("LMDSDK", "中继url"+getUrl(url));
                                                                        Log.d("LMDSDK", "中继params"+ApiRequest.this.params);




                                                                        if (callback != null) {
                                                                            try {
                                                                                JSONObject result = new JSONObject(response);
                                                                                // The retried response comes from the original
                                                                                // endpoint, so it is read through "err_code" and
                                                                                // "error_msg" like the first try.
                                                                                int errcode = result.optInt("err_code", ApiRequest.S_CODE_FAILURE);
                                                                                String errmsg = result.optString("error_msg", "");
                                                                                Log.d("LMDSDK", String.format("获取到的服务器Code： %s", errcode));
                                                                                if (errcode == ApiRequest.S_CODE_SUCCESS) {
                                                                                    callback.Finish(result);
                                                                                } else{
                                                                                    // Any non-success code, including another
                                                                                    // expired-token code, ends here with a null message,
                                                                                    // so each call makes at most one such retry.
                                                                                    callback.Error(errcode, null);
                                                                                }
                                                                            } catch (Exception e) {
                                                                                callback.Error(ApiRequest.R_CODE_RESPONSE_ERROR, null);
                                                                            }
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void Error(int errcode, String errmsg) {
                                                                        if (callback != null) {
                                                                            // Here HttpClient's message is forwarded, unlike the
                                                                            // network-error path of the first branch.
                                                                            callback.Error(ApiRequest.R_CODE_NETWORK_ERROR, errmsg);
                                                                        }
                                                                    }
                                                                });
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        if (callback != null) {
                                                            callback.Error(ApiRequest.R_CODE_RESPONSE_ERROR, null);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void Error(int errcode, String errmsg) {
                                                    LoginManager.getInstance().onHandlePostException(errcode,"请求异常需要重新认证玩家身份");
                                                    Log.d("LMDSDK", "请求中途刷新accessToken失败");


                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        // A failure to decode or parse the refresh token is only
                                        // printed. Control then reaches the checks below, none of
                                        // which answers an expired-token code, so the caller gets
                                        // no callback.
                                        e.printStackTrace();
                                    }

                                }
                                // Wrong-type, illegal or account-changed access tokens go to
                                // LoginManager for re-authentication, and the return skips the
                                // caller's callback.
                                if (errcode == ErrorCode.accessTokenWrongType || errcode == ErrorCode.accessTokenIllegal ||errcode == ErrorCode.access_accountChanged) {
                                    LoginManager.getInstance().onHandlePostException(errcode,"请求异常需要重新认证玩家身份");
                                    return;
                                }
                                // Refresh-token failures are handled the same way: LoginManager is
                                // told and the caller's callback is skipped.
                                if (errcode == ErrorCode.refreshTokenIllegal || errcode == ErrorCode.refreshTokenExpired || errcode == ErrorCode.refresh_accountChanged) {
                                    LoginManager.getInstance().onHandlePostException(errcode,"请求异常需要重新认证玩家身份");
                                    return;
                                }
                                if (errcode == LmdServerData.ERROR_USER_FROZEN || errcode == LmdServerData.ERROR_INVALID_USER || errcode == LmdServerData.ERROR_INVALID_TOKEN) {
                                    //一些错误,提示后去拿最新的token信息重新登录
                                    ApiRequest.this.tip(context, errmsg);
                                    UserStore.getInstance().deleteLoginedUser(context);
                                    // callback is known to be non-null here because of the check
                                    // before parsing.
                                    callback.Error(errcode, errmsg);
                                }else if (errcode != ErrorCode.accessTokenExpired){
                                                                            callback.Error(errcode, errmsg);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("LMDSDK", "api request failed", e);
                            // This branch passes e.toString() as the message, where the others
                            // pass null.
                            callback.Error(ApiRequest.R_CODE_RESPONSE_ERROR, e.toString());
                        }
                    }
                }

                @Override
                public void Error(int errcode, String errmsg) {
                    if (callback != null) {
                        callback.Error(ApiRequest.R_CODE_NETWORK_ERROR, errmsg);
                    }
                }
            });
        }
    }

    /**
     * Hands the raw reply string straight to the caller without reading err_code. Method 0 is sent
     * with no token at all. Otherwise a valid token is picked from mAccessToken, then from the
     * logged-in user, and left null when neither qualifies.
     */
    public void post(final int requestMethod, final Activity context, final IJavaCallbackParm<String> callback) {
        Log.d("LMDSDK", "===============execute 请求的params： " + params);
        if (requestMethod == 0) {
            HttpClient.getInstance()._post(requestMethod, context, this.getUrl(url), params, null, callback);
            return;
        }

        Token accessToken = mAccessToken;
        UserData user = LoginManager.getInstance().getLoginUser();
        if (accessToken == null || !accessToken.isValid()) {
            accessToken = user == null ? null : user.accessToken();
            if (accessToken == null || !accessToken.isValid()) {
                accessToken = null;
            }
            Log.d("LMDSDK", "Auto fill access token into request while none in args."
                    + (accessToken != null && accessToken.isValid()));
        }
        // getExpiredTime is called with -1, and a missing token also gives -1. Example: with now
        // at 600, exp 500 triggers a refresh, exp 700 sends directly, and exp -1 sends directly
        // because of the "> 0" guard.
        long accessTokenExp = accessToken == null ? -1 : accessToken.getExpiredTime(-1);
        long nowTime = System.currentTimeMillis() / 1000;
        if (accessTokenExp > 0 && accessTokenExp <= nowTime) {
            Log.i("LMDSDK", "accessToken已过期." + accessTokenExp + "/" + nowTime);
            // Refreshes with this request's mRefreshToken only, never the user's. When that is
            // null, a null token is sent.
            refreshAccessToken(context, mRefreshToken, new IJavaCallbackParm<Token>() {
                @Override
                public void Finish(Token newToken) {
                    // newToken is null when the refresh reply lacks an "access_token" object, and
                    // the retry then goes out with a null token.
                    String token = newToken == null ? null : newToken.getToken();
                    Log.i("LMDSDK", "To request again after refresh access token."
                            + (token == null ? -1 : token.length()));
                    // The new token is set on the in-memory user only. No UserStore call is made
                    // here, unlike in execute.
                    Utils.applyIfNotNull(user, u -> {
                        u.setAccessToken(newToken);
                    });
                    HttpClient.getInstance()._post(requestMethod, context, getUrl(url),
                            params, token, callback);
                }

                @Override
                public void Error(int errcode, String errmsg) {
                    Log.e("LMDSDK", "需要重新登录." + errcode + " " + errmsg);
                    Utils.applyIfNotNull(callback, cb -> {
                        cb.Error(errcode, errmsg);
                    });
                }
            });
        } else {
            String token = accessToken == null ? null : accessToken.getToken();
            Log.d("LMDSDK", "accessToken未过期. token=" + (token == null ? -1 : token.length())
                    + " expTime=" + accessTokenExp + "/" + nowTime);
            HttpClient.getInstance()._post(requestMethod, context, this.getUrl(url),
                    params, token, callback);
        }
    }

    /**
     * Static, so it can be used without a request instance. It posts with method 2 and an empty
     * body, sending the refresh token string. The reply's "access_token" is read as a nested JSON
     * object and turned into a Token, and null is passed to Finish when that object is absent.
     */
    public static void refreshAccessToken(Activity activity, Token refreshToken,
                                          IJavaCallbackParm<Token> callback) {
        String url = createRouteUrl("/auth/refreshToken");
        Map<String, Object> params = new HashMap<String, Object>();
        String token = refreshToken == null ? null : refreshToken.getToken();
        HttpClient.getInstance()._post(2,
                activity, url, params, token, new IJavaCallbackParm<String>() {
            @Override
            public void Finish(String response) {
                Log.d("LMDSDK", "Succeed refreshToken. " + (response == null ? -1 : response.length()));
                Token token = LmdJsonObject.create(response, r -> {
                    JSONObject accessToken = r == null ? null : r.optJSONObject("access_token");
                    return accessToken == null ? null : new Token(accessToken);
                });
                Utils.applyIfNotNull(callback, cb -> {
                    cb.Finish(token);
                });
            }

            @Override
            public void Error(int errcode, String errmsg) {
                Log.e("LMDSDK", "Failed refreshToken." + "code=" + errcode + " msg=" + errmsg);
                Utils.applyIfNotNull(callback, cb -> {
                    cb.Error(errcode, errmsg);
                });
            }
        });
    }

    /**
     * Protected, so a subclass can redirect getUrl. createRouteUrl always uses
     * Config.PlatformBaseUrl.
     */
    protected String getBaseUrl() {
        return Config.PlatformBaseUrl;
    }

    /**
     * Example: "user/info" and "/user/info" both become the base plus "/user/info". A value
     * beginning with "http" is returned unchanged, and null or empty returns the base alone.
     */
    protected String getUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return getBaseUrl();
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // absolute URL, used as is
        } else {
            if (!url.startsWith("/")) {
                url = "/" + url;
            }
            url = getBaseUrl() + url;
        }
        return url;
    }


    /**
     * Static counterpart of getUrl fixed to Config.PlatformBaseUrl. refreshAccessToken uses it
     * because it has no instance.
     */
    public static String createRouteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return Config.PlatformBaseUrl;
        } else if (url.startsWith("http") || url.startsWith("https")) {
            // absolute URL, used as is
        } else {
            if (!url.startsWith("/")) {
                url = "/" + url;
            }
            url = Config.PlatformBaseUrl + url;
        }
        return url;
    }

    /**
     * Only logs the message. The activity is not used, and the message may be empty when the reply
     * had no "error_msg".
     */
    private void tip(final Activity context, final String message) {
        Log.d("api request", message);
    }

    /**
     * Collects the URL, parameters and tokens for build. The maps are handed over by reference, so
     * an addParam after build also changes the requests already built.
     */
    public static class Builder {
        private Token mAccessToken;
        private Token mRefreshToken;
        private String url;
        private Map<String, Object> params;
        private Map<String, Object> originParams;

        /**
         * Both maps start empty, so a built request never has null maps.
         */
        public Builder(String url) {
            this.url = url;
            this.params = new HashMap<>();
            this.originParams = new HashMap<>();
        }

        /**
         * A null map is ignored, and each entry passes through the same filter as addParam.
         */
        public Builder addParams(Map<String, Object> params) {
            Set<String> keys = params == null ? null : params.keySet();
            if (keys != null) {
                for (String key : keys) {
                    this.addParam(key, params.get(key));
                }
            }
            return this;
        }

        /**
         * Same filter as ApiRequest.addParam: null values, empty keys and empty string forms are
         * dropped, and each kept pair is written to both maps.
         */
        public Builder addParam(String key, Object value) {
            if (value == null) {
                return this;
            }
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value.toString())) {
                Log.d("LMDSDK", "ApiRequest ignore a null param.key:" + key + ";val:" + value);
                return this;
            }
            this.params.put(key, value);
            this.originParams.put(key, value);
            return this;
        }


        /**
         * Wraps the raw string in a Token made from null JSON and stores it as the access token.
         * This replaces any token given earlier to setAccessToken, and only the length is logged.
         */
        @Deprecated
        public Builder setToken(String rawToken) {
            Log.d("LMDSDK", "本次请求的token为： " + (rawToken == null ? -1 : rawToken.length()));
            Token token = new Token(null);
            token.setToken(rawToken);
            this.setAccessToken(token);
            return this;
        }

        /**
         * Every build makes a new request that shares the Builder's maps with every other request
         * built from it.
         */
        public ApiRequest build() {
            ApiRequest api = new ApiRequest();
            api.url = this.url;
            api.params = this.params;
            api.originParams = this.originParams;
            api.mAccessToken = this.mAccessToken;
            api.mRefreshToken = this.mRefreshToken;
            return api;
        }

        public Builder setAccessToken(Token accessToken) {
            mAccessToken = accessToken;
            return this;
        }

        public Builder setRefreshToken(Token refreshToken) {
            mRefreshToken = refreshToken;
            return this;
        }
    }

    public Token getAccessToken() {
        return mAccessToken;
    }

    public Token getRefreshToken() {
        return mRefreshToken;
    }

    /**
     * Replaces the token that later execute and post calls read.
     */
    public void setAccessToken(Token token) {
        mAccessToken = token;
    }

}
