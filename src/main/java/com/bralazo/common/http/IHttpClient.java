/*
 * Shared contract for the synchronous and executor-backed HTTP clients: each request reports
 * either a response string or an error to the listener.
 */
package com.bralazo.common.http;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.http.entity.IHttpEntity;

import java.util.Map;

public interface IHttpClient {

    void post(String url, IJavaCallbackParm<String> listener);

    void post(String url, Map<String, Object> params, IJavaCallbackParm<String> listener);

    /**
     * postType chooses whether a token accompanies the request and which one.
     */
    void _post(int postType, Activity context, final String url, final Map<String, Object> params, String token, IJavaCallbackParm<String> listener);

    void post(String url, IHttpEntity entity, IJavaCallbackParm<String> listener);

    void get(String url, IJavaCallbackParm<String> listener);

    void get(String url, Map<String, String> params, IJavaCallbackParm<String> listener);

    /**
     * True while a submitted request has not yet returned.
     */
    boolean isWaiting();
}
