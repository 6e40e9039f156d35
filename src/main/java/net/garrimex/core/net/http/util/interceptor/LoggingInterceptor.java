/*
 * Logs each call after its response has arrived, with the URL, a readable request body, the
 * headers with the token masked, and the response body. Calls whose path ends in a listed file
 * extension are skipped. Any failure while logging is caught, so the response is always returned.
 */
package net.garrimex.core.net.http.util.interceptor;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.regex.Pattern;

import net.garrimex.core.net.http.util.HttpBodyUtils;
import net.garrimex.core.net.http.util.cypher.CypherHelper;
import net.garrimex.core.net.json.JsonHelper;
import net.garrimex.utils.GarriMexLog;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public final class LoggingInterceptor implements Interceptor {
    private String getLogPath(HttpUrl httpUrl) {
        String origin = httpUrl.scheme() + "://" + httpUrl.host();
        String fullUrl = httpUrl.toString();
        String path = fullUrl.replace(origin, "");
        return path.contains("?") ? " " + path.substring(0, path.indexOf("?")) : isExcludedUrl(path) ? "" : path;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException, CloneNotSupportedException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        try {
            String logPath = getLogPath(request.url());
            if (!TextUtils.isEmpty(logPath) && !isExcludedUrl(logPath)) {
                String requestBody = "";
                if ("POST".equals(request.method()) && request.body() != null) {
                    MediaType contentType = request.body().contentType();
                    // Multipart bodies are skipped. Because the test is substring containment, a
                    // subtype such as "form-data" is skipped as well.
                    if (contentType != null && !"multipart/form-data".contains(contentType.subtype())) {
                        byte[] bodyBytes = HttpBodyUtils.readRequestBody(request);
                        // The decrypted text is logged only if it parses as a non-empty JSON
                        // object or array. Otherwise the raw bytes are logged as text in the
                        // default charset.
                        String decrypted = CypherHelper.decryptToString(bodyBytes);
                        if (JsonHelper.getJsonObject(decrypted).length() != 0) {
                            requestBody = decrypted;
                        } else if (JsonHelper.getJsonArray(decrypted).length() != 0) {
                            requestBody = decrypted;
                        } else {
                            requestBody = new String(bodyBytes);
                        }
                    }
                }
                String responseBody = HttpBodyUtils.readResponseBody(response);
                JSONObject headers = JsonHelper.getJsonObject();
                for (int i = 0; i < request.headers().size(); i++) {
                    String name = request.headers().name(i);
                    // keep the bearer token out of the log; a repeated name keeps all its values
                    String value = "authentication".equalsIgnoreCase(name) ? "Bearer ***" : request.headers().value(i);
                    headers.accumulate(name, value);
                }
                GarriMexLog.json(String.format("%s %s", buildStatusIcons(request, response), request.url()), requestBody, headers.toString(), responseBody);
            }
        } catch (Exception e) {
            // Logging errors are only printed and never rethrown, so they cannot fail the call.
            e.printStackTrace();
        }
        return response;
    }

    private boolean isExcludedUrl(String path) {
        String trim = path.trim();
        Iterator<String> it = Arrays.asList(new String[0]).iterator();
        while (it.hasNext()) {
            if (it.next().contains(trim)) {
                return true;
            }
        }
        // Trimming first means the leading space that getLogPath puts before a path with its query
        // removed does not stop this match.
        return Pattern.compile(".*\\.(json|aiml|ini|jpg|jpeg|png|mp4)$").matcher(trim).matches();
    }

    private String buildStatusIcons(Request request, Response response) {
        // Builds three markers in order, from the response status, request status and response
        // body checks, each a rocket when HttpBodyUtils reports true and an exclamation mark
        // otherwise.
        return String.format("%s%s%s", HttpBodyUtils.checkResponseStatus(response) ? "🚀" : "❗", HttpBodyUtils.checkRequestStatus(request) ? "🚀" : "❗", HttpBodyUtils.checkResponseBody(response) ? "🚀" : "❗");
    }
}
