/*
 * Computes the value that SigningInterceptor puts in the sign header. sign fills one StringBuilder
 * through the append helpers in a fixed order: the three fixed pairs, then the URL query for GET
 * or the body for every other method. It then digests that string joined with a digest of appKey
 * and the timestamp.
 */
package net.garrimex.core.net.http.util.interceptor.signing;

import android.text.TextUtils;

import net.garrimex.common.AppConfig;
import net.garrimex.core.net.http.util.HttpBodyUtils;
import net.garrimex.core.net.http.util.cypher.CypherHelper;

import okhttp3.MediaType;
import okhttp3.Request;

public abstract class RequestSigner {
  /**
   * Builds "appId=..&nonce=..&timestamp=..&", then the query or body, and digests it together with
   * a digest of appKey plus timestamp; the server must rebuild the same string in the same order.
   */
  public static String sign(Request originalRequest, String nonceValue, long timestampValue) {
    StringBuilder signStringContext = new StringBuilder();
    appendParam(signStringContext, "appId", AppConfig.appId);
    appendParam(signStringContext, "nonce", nonceValue);
    appendParam(signStringContext, "timestamp", String.valueOf(timestampValue));
    // The method is upper-cased, so any casing matches. POST and every method other than GET take
    // the body path.
    switch (originalRequest.method().toUpperCase()) {
      case "POST":
        appendBody(signStringContext, originalRequest);
        break;
      case "GET":
        appendQuery(signStringContext, originalRequest.url().query());
        break;
      default:
        appendBody(signStringContext, originalRequest);
        break;
    }
    /**
     * 这里对signStringContext和AppKey分别做签名处理后再次签名
     */
    return CypherHelper.digest(
        signStringContext.toString() + CypherHelper.digest(AppConfig.appKey + timestampValue));
  }

  /**
   * Every pair ends in "&". For example, appId a1, nonce n1 and timestamp 7 give
   * appId=a1&nonce=n1&timestamp=7& before the query or body.
   */
  private static void appendParam(StringBuilder builder, String key, String value) {
    builder.append(key).append("=").append(value).append("&");
  }

  private static void appendQuery(StringBuilder builder, String query) {
    String queryString = QueryFormatter.formatQuery(query);
    // The formatted query is added only when it is non-empty, so a GET without a query signs just
    // the three fixed pairs.
    if (!TextUtils.isEmpty(queryString)) {
      builder.append(queryString).append("&");
    }
  }

  private static void appendBody(StringBuilder builder, Request request) {
    // A request with no body, or a body with no content type, leaves the string unchanged.
    if (request.body() == null) {
      return;
    }
    MediaType mediaType = request.body().contentType();
    if (mediaType == null) {
      return;
    }
    // The test asks whether the subtype occurs inside the text "multipart/form-data", so subtype
    // "form-data" skips the body. Any appended body gets no trailing "&".
    if (!"multipart/form-data".contains(mediaType.subtype())) {
      String body = HttpBodyUtils.getBodyString(request);
      if (!TextUtils.isEmpty(body)) {
        builder.append("body=").append(body);
      }
    }
  }
}
