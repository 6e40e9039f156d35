/*
 * Adds headers to every outgoing request: X-EV when encryption is on, a bearer token plus X-AV
 * when SessionState holds a non-empty token, and the SDK version and app id in every case.
 */
package net.garrimex.core.net.http.util.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import net.garrimex.common.AppConfig;
import net.garrimex.common.SessionState;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException, CloneNotSupportedException {
        Request.Builder newBuilder = chain.request().newBuilder();
        if (!AppConfig.encryptionDisabled) {
            newBuilder.addHeader("X-EV", "1.0");
        }
        if (!TextUtils.isEmpty(SessionState.accessToken)) {
            // addHeader appends rather than replaces, so a header of the same name already on the
            // request is kept alongside this one.
            newBuilder.addHeader("authentication", String.format("Bearer %s", SessionState.accessToken));
            newBuilder.addHeader("X-AV", "1.0");
        }
        newBuilder.addHeader("sdkversion", "5.6.0").addHeader("appId", AppConfig.appId);
        return chain.proceed(newBuilder.build());
    }
}
