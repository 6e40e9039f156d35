/*
 * Replaces the body of outgoing POST requests with its encrypted bytes, sent as
 * HttpConfig.MEDIA_OBJECT_STREAM. This is skipped when the URL is one of five excluded addresses
 * or AppConfig.encryptionDisabled is set. Other methods always pass through unchanged.
 */
package net.garrimex.core.net.http.util.interceptor;

import java.io.IOException;
import java.util.Arrays;

import net.garrimex.common.ApiConstants;
import net.garrimex.common.AppConfig;
import net.garrimex.core.net.http.config.HttpConfig;
import net.garrimex.core.net.http.util.HttpBodyUtils;
import net.garrimex.core.net.http.util.cypher.CypherHelper;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class EncryptingInterceptor implements Interceptor {
    private boolean isExcludedUrl(String url) {
        // The whole trimmed URL must equal one of the constants exactly, so an added query string
        // or trailing slash makes it miss.
        return Arrays.asList(ApiConstants.FIRST_UNENCRYPTED_URL, ApiConstants.SECOND_UNENCRYPTED_URL, ApiConstants.THIRD_UNENCRYPTED_URL, ApiConstants.FOURTH_UNENCRYPTED_URL, ApiConstants.FIFTH_UNENCRYPTED_URL).contains(url.trim());
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException, CloneNotSupportedException {
        Request request = chain.request();
        if (isExcludedUrl(request.url().toString())) {
            return chain.proceed(request);
        }
        if (!AppConfig.encryptionDisabled) {
            if ("POST".equals(request.method())) {
                // HttpBodyUtils reads the original body bytes and CypherHelper.encrypt turns them
                // into the new body. The URL and headers are carried over by newBuilder.
                return chain.proceed(request.newBuilder().post(RequestBody.create(HttpConfig.MEDIA_OBJECT_STREAM, CypherHelper.encrypt(HttpBodyUtils.readRequestBody(request)))).build());
            }
            return chain.proceed(request);
        }
        return chain.proceed(request);
    }
}
