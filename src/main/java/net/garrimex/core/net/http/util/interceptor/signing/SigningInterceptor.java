/*
 * An OkHttp interceptor that signs every request except a fixed set of URLs. It makes a nonce and
 * a timestamp, passes them with the request to RequestSigner.sign, and sends the same two values
 * plus the signature as headers so the receiver can rebuild the signed string.
 */
package net.garrimex.core.net.http.util.interceptor.signing;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.garrimex.common.ApiConstants;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class SigningInterceptor implements Interceptor {
  /**
   * 判断白名单接口
   */
  private boolean isExcludedUrl(String urlPath) {
    List<String> excludedUrlList = Arrays.asList(
        ApiConstants.FIRST_UNSIGNED_URL, ApiConstants.SECOND_UNSIGNED_URL,
        ApiConstants.THIRD_UNSIGNED_URL, ApiConstants.FOURTH_UNSIGNED_URL);
    // This compares the whole URL string after trimming, so an excluded URL must equal the
    // constant exactly, scheme and query included.
    return excludedUrlList.contains(urlPath.trim());
  }

  @Override public Response intercept(Chain chain) throws IOException, CloneNotSupportedException {
    Request originalRequest = chain.request();
    String urlPath = originalRequest.url().toString();
    // 不参与签名生成的接口，直接跳过此拦截器
    if (isExcludedUrl(urlPath)) {
      return chain.proceed(originalRequest);
    }

    // Each request gets a new random nonce. The same nonce and timestamp feed both the signature
    // and the headers.
    String nonceValue = UUID.randomUUID().toString();
    long timestampValue = TimeProvider.getTimestamp();
    String signature = RequestSigner.sign(originalRequest, nonceValue, timestampValue);
    // 在请求头塞入签名版本、nonce、timestamp 和 sign，后三个是签名过程中的字段
    Request updatedRequest = originalRequest.newBuilder()
        .addHeader("X-SV", "2.0")
        .addHeader("nonce", nonceValue)
        .addHeader("timestamp", String.valueOf(timestampValue))
        .addHeader("sign", signature)
        .build();
    return chain.proceed(updatedRequest);
  }
}
