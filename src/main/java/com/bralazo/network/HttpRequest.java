/*
 * Runs HTTP GET, form-encoded POST and JSON POST requests on a shared background thread pool, and
 * reports each outcome through a two-method callback. Every method returns at once. The work runs
 * on a pool thread, so onSuccess and onError are also called on that thread, not on the caller's.
 * All three paths follow the same steps: open the connection, set 15-second timeouts and headers,
 * send any body, read the whole response as text, then send 2xx codes to onSuccess and every other
 * code or exception to onError.
 */
package com.bralazo.network;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {

    // 回调接口
    public interface Callback {
        /**
         * Receives the full response body for a 2xx status, with its line breaks removed.
         */
        void onSuccess(String response);
        /**
         * Receives an exception thrown while sending or reading, or an Exception built from the
         * status and body of a non-2xx response.
         */
        void onError(Exception e);
    }

    /**
     * A cached pool reuses an idle thread or starts a new one for each request, with no upper
     * bound on threads, so many concurrent calls run in parallel. Being static, it is shared by
     * all three request methods for the life of the process.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    // GET
    public static void get(String urlStr, Map<String,String> headers, final Callback callback) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(urlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Both timeouts are in milliseconds, so connecting and each read can block for up
                // to 15 seconds before a timeout exception reaches onError.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);

                // 设置请求头
                if (headers != null) {
                    // Headers must be set before getResponseCode, because HttpURLConnection
                    // rejects header changes once it is connected.
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                // This call sends the request and blocks until the status line arrives; connection
                // failures such as an unreachable host jump to the catch block.
                int responseCode = connection.getResponseCode();
                // Only 2xx is treated as success; other codes read the error stream, which is null
                // when the server sends no body, so an empty body is read instead.
                InputStream inputStream = (responseCode >= 200 && responseCode < 300) ?
                        connection.getInputStream() : connection.getErrorStream();
                if (inputStream == null) inputStream = new ByteArrayInputStream(new byte[0]);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder result = new StringBuilder();
                String line;
                // readLine drops line terminators, so a body of "a\nb" is delivered as "ab".
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                if (responseCode >= 200 && responseCode < 300) {
                    callback.onSuccess(result.toString());
                } else {
                    // For example, a 404 with the body "missing" becomes the message "HTTP Error:
                    // 404 -> missing".
                    callback.onError(new Exception("HTTP Error: " + responseCode + " -> " + result));
                }
            } catch (Exception e) {
                // This also catches exceptions thrown inside the onSuccess or onError calls above,
                // so a failing onSuccess leads to an onError call for the same request.
                callback.onError(e);
            } finally {
                // Closing the reader closes the response stream; a failure here is ignored so that
                // disconnect still runs.
                try { if (reader != null) reader.close(); } catch (Exception ignored) {}
                if (connection != null) connection.disconnect();
            }
        });
    }

    // POST (x-www-form-urlencoded)
    public static void post(String urlStr, Map<String,String> params, Map<String,String> headers, final Callback callback) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(urlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                // Set before the caller's headers, so a Content-Type supplied by the caller
                // replaces it.
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // 设置请求头
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                // 拼接参数
                StringBuilder postData = new StringBuilder();
                if (params != null) {
                    // Pairs appear in the map's iteration order; String.valueOf turns a null value
                    // into the text "null".
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // The separator goes before every pair except the first, so {a=1, b=x y}
                        // gives "a=1&b=x+y".
                        if (postData.length() > 0) postData.append("&");
                        // Keys and values are URL-encoded and joined as key=value pairs with &.
                        postData.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                                .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                    }
                }

                // Opening the output stream connects, so all headers must already be set; with
                // null or empty params an empty body is still sent.
                OutputStream os = connection.getOutputStream();
                os.write(postData.toString().getBytes("UTF-8"));
                os.flush();
                os.close();

                // The status is read only after the body has been written and closed, so the
                // request is complete before the response is awaited.
                int responseCode = connection.getResponseCode();
                InputStream inputStream = (responseCode >= 200 && responseCode < 300) ?
                        connection.getInputStream() : connection.getErrorStream();
                if (inputStream == null) inputStream = new ByteArrayInputStream(new byte[0]);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                if (responseCode >= 200 && responseCode < 300) {
                    callback.onSuccess(result.toString());
                } else {
                    callback.onError(new Exception("HTTP Error: " + responseCode + " -> " + result));
                }
            } catch (Exception e) {
                callback.onError(e);
            } finally {
                try { if (reader != null) reader.close(); } catch (Exception ignored) {}
                if (connection != null) connection.disconnect();
            }
        });
    }

    // POST JSON 格式
    public static void postJson(String urlStr, Map<String, Object> params, Map<String,String> headers, final Callback callback) {
        executor.execute(() -> {
            HttpURLConnection connection = null;
            BufferedReader reader = null;
            try {
                URL url = new URL(urlStr);
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                // The body is JSON; a caller header can override the Content-Type.
                connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

                // 设置请求头
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        connection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }

                // 将 Map -> JSON 字符串
                String jsonData = null;
                // Failures here are logged and swallowed. A value that JSONObject rejects is
                // skipped by the inner catch, and any other failure leaves jsonData null, so an
                // empty body is sent instead of the request being aborted.
                try {
                    if (params != null) {
                        JSONObject jsonObject = new JSONObject();
                        for (Map.Entry<String, Object> entry : params.entrySet()) {
                            try {
                                // JSONObject.put throws JSONException for a value such as a NaN or
                                // infinite double, so only that entry is left out.
                                jsonObject.put(entry.getKey(), entry.getValue());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        jsonData = jsonObject.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                OutputStream os = connection.getOutputStream();
                // With null params jsonData stays null, and the request body is empty rather than
                // "{}".
                if (jsonData != null) os.write(jsonData.getBytes("UTF-8"));
                os.flush();
                os.close();

                int responseCode = connection.getResponseCode();
                InputStream inputStream = (responseCode >= 200 && responseCode < 300) ?
                        connection.getInputStream() : connection.getErrorStream();
                if (inputStream == null) inputStream = new ByteArrayInputStream(new byte[0]);
                reader = new BufferedReader(new InputStreamReader(inputStream));
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }

                if (responseCode >= 200 && responseCode < 300) {
                    callback.onSuccess(result.toString());
                } else {
                    callback.onError(new Exception("HTTP Error: " + responseCode + " -> " + result));
                }
            } catch (Exception e) {
                callback.onError(e);
            } finally {
                try { if (reader != null) reader.close(); } catch (Exception ignored) {}
                if (connection != null) connection.disconnect();
            }
        });
    }
}
