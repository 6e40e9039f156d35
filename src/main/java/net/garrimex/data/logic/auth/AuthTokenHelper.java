/*
 * Obtains and caches the user token. login uses a cached, unexpired token or calls fetchToken,
 * which either raises ENTERPRISE_AUTH and waits for onAuthReady or posts straight to the token
 * endpoint. A success stores the token and its expiry under per-user preference keys and reports
 * result code 1. Failures go to retryHandler; onRetry repeats fetchToken and onRetryComplete
 * reports code -2. The refresh timer is started by login and stopped by logout, and it calls login
 * on each tick.
 */
package net.garrimex.data.logic.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import net.garrimex.common.SessionState;
import net.garrimex.common.AppConfig;
import net.garrimex.common.ApiConstants;
import net.garrimex.config.GarriMexContext;
import net.garrimex.core.net.http.GarriMexRequest;
import net.garrimex.core.net.http.callback.ReqCallback;
import net.garrimex.core.net.http.retry.RetryTask;
import net.garrimex.core.net.http.retry.RetryHandler;
import net.garrimex.core.net.http.util.cypher.CypherHelper;
import net.garrimex.core.net.http.util.interceptor.signing.TimeProvider;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.core.util.bus.EventBus;
import net.garrimex.core.util.crash.logger.GarriMexCrashLogger;
import net.garrimex.data.event.AuthTokenReadyEvent;
import net.garrimex.event.Dispatcher;
import net.garrimex.event.EventType;
import net.garrimex.utils.AppInfoUtil;
import net.garrimex.utils.DeviceUuidFactory;
import net.garrimex.utils.SpUtil;

import okhttp3.Call;

import org.json.JSONObject;

public class AuthTokenHelper extends RetryTask
    implements RefreshTokenHandler.IOnRefreshTokenListener {
  private static AuthTokenHelper sInstance;
  /**
   * Reset on every successful response and given each failure's code and content.
   */
  private final RetryHandler retryHandler = new RetryHandler(this, 10);
  private final RefreshTokenHandler refreshTokenHandler = RefreshTokenHandler.getInstance();
  /**
   * When true, the next result is dispatched once to USER_LOGIN listeners and the flag is then
   * cleared.
   */
  public boolean requireCallback;
  /**
   * The latest token call, cancelled before a new fetch and on logout.
   */
  private Call lastRequest;

  /**
   * Registers as the timer's listener, so each refresh tick reaches onRefreshToken.
   */
  private AuthTokenHelper() {
    refreshTokenHandler.setOnTokenRefreshHandler(this);
  }

  public static AuthTokenHelper getInstance() {
    if (null == sInstance) {
      sInstance = new AuthTokenHelper();
    }
    return sInstance;
  }

  private static String getCachedToken() {
    return SpUtil.getInstance().getString(buildPrefKey("sp_token"));
  }

  private static String getDeviceKey() {
    Context context = GarriMexContext.getInstance().getContext();
    // The string deviceId=<device id>&appId=<app id> is encrypted first and then digested.
    String device = String.format("deviceId=%s&appId=%s", DeviceUuidFactory.id(context), AppConfig.appId);
    return CypherHelper.digest(CypherHelper.encrypt(device.getBytes()));
  }

  private static JSONObject getRequestParams(String enterpriseToken) {
    Context context = GarriMexContext.getInstance().getContext();
    JSONObject params = JsonHelper.getJsonObject();
    JsonHelper.put(params, "appId", AppConfig.appId);
    JsonHelper.put(params, "deviceKey", getDeviceKey());
    JsonHelper.put(params, "userId", SessionState.userId);
    JsonHelper.put(params, "serverToken", enterpriseToken);
    JsonHelper.put(params, "applicationVersion", AppInfoUtil.getAppVersion(context));
    JsonHelper.put(params, "enterpriseAuthVersion", "2.0");
    return params;
  }

  /**
   * Enterprise auth needs both the config flag and a registered ENTERPRISE_AUTH listener. If
   * either is missing, the direct server path is used.
   */
  private static boolean isEnterpriseAuth() {
    return AppConfig.enterpriseAuthEnabled &&
        Dispatcher.getInstance().hasListener(EventType.ENTERPRISE_AUTH);
  }

  /**
   * A userId equal to the device id counts as anonymous, which sends even enterprise setups to the
   * direct path.
   */
  private static boolean isNonAnonymous() {
    String currentId = SessionState.userId;
    Context context = GarriMexContext.getInstance().getContext();
    String uuid = DeviceUuidFactory.id(context);
    return !currentId.equals(uuid);
  }

  public static boolean isTokenAvailable() {
    // A missing expiry reads as 0, so a token without a stored expiry is treated as unavailable.
    long expiredAt = SpUtil.getInstance().getLong(buildPrefKey("sp_expire_at"), 0L);
    return !TextUtils.isEmpty(getCachedToken())
        && TimeProvider.getTimestamp() < expiredAt;
  }

  private void onLoginResultCallback(int code, String msg) {
    // Only code 1 posts AuthTokenReadyEvent. Code -2 from onRetryComplete reaches only USER_LOGIN
    // listeners.
    if (code == 1) {
      EventBus.getDefault().post(new AuthTokenReadyEvent());
    }
    Dispatcher dispatcher = Dispatcher.getInstance();
    if (requireCallback && dispatcher.hasListener(EventType.USER_LOGIN)) {
      dispatcher.dispatch(EventType.USER_LOGIN, code, msg);
      requireCallback = false;
    }
  }

  private static String buildPrefKey(String keyName) {
    // The prefix is chosen on each call, so a change of userId or of enterprise state switches to
    // other keys, and a token cached under the old keys is no longer found.
    String prefix = isEnterpriseAuth() ? "auth" : "garrimex";
    // For example, "garrimex_sp_token_u1", or "auth_sp_token_u1" when enterprise auth is active.
    return String.format("%s_%s_%s", prefix, keyName, SessionState.userId);
  }

  public void fetchToken() {
    if (isEnterpriseAuth() && isNonAnonymous()) {
      fetchTokenFromEnterprise();
    } else {
      fetchTokenFromServer("");
    }
  }

  /**
   * No request is made here. The flow continues when onAuthReady is called with the enterprise
   * token.
   */
  public void fetchTokenFromEnterprise() {
    Dispatcher.getInstance().dispatch(EventType.ENTERPRISE_AUTH);
  }

  public void fetchTokenFromServer(final String enterpriseToken) {
    // Any earlier call is cancelled before the new one starts.
    if (null != lastRequest) {
      lastRequest.cancel();
    }
    GarriMexRequest httpFacade = GarriMexRequest.getInstance();
    JSONObject postParams = getRequestParams(enterpriseToken);
    ReqCallback<String> callback = new ReqCallback<String>() {
      @Override
      public void onReqSuccess(String responseContent) {
        retryHandler.reset();
        JSONObject data = JsonHelper.getJsonObject(responseContent);
        String userToken = JsonHelper.optString(data, "userToken");
        // A missing expiresAt stores 0, so the next isTokenAvailable check fails and login fetches
        // again.
        long expireAt = data.optLong("expiresAt", 0L);
        // 保存token/expireAt
        SpUtil.getInstance().put(buildPrefKey("sp_token"), userToken);
        SpUtil.getInstance().put(buildPrefKey("sp_expire_at"), expireAt);
        SessionState.userToken = userToken;
        onLoginResultCallback(1, "Success");
      }

      @Override
      public void onFailure(String errorMessage, int responseCode, String errorContent) {
        retryHandler.handleFailure(responseCode, errorContent);
        // 上报时不带上企业 token
        JSONObject loggedParams = getRequestParams(enterpriseToken);
        loggedParams.remove("serverToken");
        GarriMexCrashLogger.warn(
            errorContent,
            new UnknownError(loggedParams.toString())
        );
      }
    };
    String url = ApiConstants.AUTH_TOKEN_URL;
    // Kept so that a later fetch or logout can cancel it.
    lastRequest = httpFacade.requestPostByJson(url, postParams, callback);
  }

  public void login() {
    // start ignores repeated calls, so each login keeps a single timer running.
    refreshTokenHandler.start();
    if (isTokenAvailable()) {
      SessionState.userToken = getCachedToken();
      onLoginResultCallback(1, "Success");
    } else {
      fetchToken();
    }
  }

  public void logout() {
    if (null != lastRequest) {
      lastRequest.cancel();
    }
    SessionState.reset(GarriMexContext.getInstance().getContext());
    // Stopping clears the started flag, so the next login schedules the timer again.
    refreshTokenHandler.stop();
  }

  public void onAuthReady(String enterpriseToken) {
    // An empty token is only logged; the server request still goes out with it.
    if (TextUtils.isEmpty(enterpriseToken)) {
      Log.e("GarriMex", "Enterprise token is empty, generating auth token on our own.");
    }
    fetchTokenFromServer(enterpriseToken);
  }

  @Override
  public void onRefreshToken() {
    // Each tick re-runs login, which fetches again only when the cached token is missing or
    // expired.
    login();
  }

  public void prepare() {
  }

  @Override
  public void onRetry() {
    // The enterprise or direct path is chosen again on each retry.
    fetchToken();
  }

  @Override
  public void onRetryComplete(int code, String msg) {
    onLoginResultCallback(-2, msg);
  }

  public void setRequireCallback(boolean requireCallback) {
    this.requireCallback = requireCallback;
  }
}
