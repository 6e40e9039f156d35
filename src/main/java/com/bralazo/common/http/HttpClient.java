/*
 * Process-wide entry point that forwards HTTP calls to either an executor-backed or a synchronous
 * IHttpClient, chosen in init. init must run before any request; until then the forwarding methods
 * do nothing, except isWaiting, which needs the delegate. post and get encode their map parameters
 * in place with secret before sending, while _post and entity posts go out unchanged. destroy
 * shuts down the thread pool created by an async init.
 */
package com.bralazo.common.http;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.http.entity.IHttpEntity;
import com.bralazo.common.utils.Base64;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {

    private static HttpClient instance;
    private ExecutorService executor;
    private IHttpClient httpClient;

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public boolean isWaiting() {
        return httpClient.isWaiting();
    }

    /**
     * Replaces the delegate; in async mode it creates a new pool of three threads, so up to three
     * requests run at once.
     */
    public void init(boolean isAsync) {
        if (isAsync) {
            executor = Executors.newFixedThreadPool(3);
            httpClient = new AsyncHttpClient(executor);
        } else {
            httpClient = new DefaultHttpClient();
        }
    }

    /**
     * http请求接口
     *
     * @param url
     * @param listener
     */
    public void post(String url, IJavaCallbackParm<String> listener) {
        if (httpClient != null) {
            httpClient.post(url, listener);
        }
    }

    /**
     * 请求带参的接口
     *
     * @param url
     * @param params
     * @param listener
     */
    public void post(String url, Map<String, Object> params, IJavaCallbackParm<String> listener) {
        if (httpClient != null) {

            // Each value in the caller's map is replaced by secret(value.toString(), 2). Putting
            // an existing key is not a structural change, so HashMap iteration continues without
            // error. Passing the same map twice encodes it twice, and a null value throws here.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                params.put(entry.getKey(), HttpClient.secret(entry.getValue().toString(), 2));
            }


            httpClient.post(url, params, listener);
        }
    }

    /**
     * 请求带参的接口
     *
     * @param url
     * @param listener
     */
    public void _post(int postType, Activity context, String url, Map<String, Object> params, String token, IJavaCallbackParm<String> listener) {
        if (httpClient != null) {

            // The params go out as given, without the secret encoding that post and get apply.
            httpClient._post(postType, context, url, params, token, listener);
        }

    }

    /**
     * 资源加密解密
     *
     * @param s 资源
     * @return 加密后的资源
     */
    public static String secret(String s, int key) {

        // The bytes come from the platform default charset, so a non-ASCII character can produce
        // several bytes.
        byte[] sbytes = s.getBytes();
        for (int i = 0; i < sbytes.length; ++i) {
            // XOR with the low byte of key: with key 2, 'a' (0x61) becomes 0x63 ('c'). Applying
            // the same XOR again restores the byte, so decoding is Base64-decode followed by XOR
            // with the same key.
            sbytes[i] = (byte) (sbytes[i] ^ (byte) key);
        }

        return new String(Base64.encode(sbytes));


    }

    /**
     * 请求带参的接口
     *
     * @param url
     * @param entity
     * @param listener
     */
    public void post(String url, IHttpEntity entity, IJavaCallbackParm<String> listener) {
        if (httpClient != null) {
            httpClient.post(url, entity, listener);
        }
    }

    public void get(String url, IJavaCallbackParm<String> listener) {
        if (httpClient != null) {
            httpClient.get(url, listener);
        }
    }

    public void get(String url, Map<String, String> params, IJavaCallbackParm<String> listener) {
        if (httpClient != null) {

            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Same in-place encoding as the params post, but with no toString call because the
                // values are already strings.
                params.put(entry.getKey(), HttpClient.secret(entry.getValue(), 2));
            }
            httpClient.get(url, params, listener);
        }
    }

    public void destroy() {
        // the executor only exists in async mode
        if (executor != null) {
            // httpClient still points at the stopped pool, so later async requests are rejected by
            // the executor until init runs again. shutdownNow also interrupts requests already in
            // progress.
            executor.shutdownNow();
        }
    }
}
