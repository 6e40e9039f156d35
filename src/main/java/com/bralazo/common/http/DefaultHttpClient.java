/*
 * Performs each HTTP request synchronously on the calling thread and reports the result to the
 * listener before the method returns. A null response becomes Error(-1, null), any other response
 * goes to Finish, and with a null listener the result is discarded. Nothing is left pending once a
 * call returns, so isWaiting is always false.
 */
package com.bralazo.common.http;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.http.entity.IHttpEntity;
import com.bralazo.common.http.methods.HttpGet;
import com.bralazo.common.http.methods.HttpPost;

import java.util.Map;

public class DefaultHttpClient implements IHttpClient {

    /**
     * Blocks the caller for the whole request, so the caller's thread is held until the response
     * or failure is known.
     */
    @Override
    public void post(String url, IJavaCallbackParm<String> listener) {
        String data = new HttpPost(url).execute();
        if (listener != null) {
            if (data != null) {
                listener.Finish(data);
            } else {
                listener.Error(-1, null);
            }
        }
    }

    @Override
    public void post(String url, Map<String, Object> params, IJavaCallbackParm<String> listener) {
        String data = new HttpPost(url, params).execute();
        if (listener != null) {
            if (data != null) {
                listener.Finish(data);
            } else {
                listener.Error(-1, null);
            }
        }
    }

    @Override
    public void _post(int postType, Activity context, String url, Map<String, Object> params, String token, IJavaCallbackParm<String> listener) {

    }

    @Override
    public void post(String url, IHttpEntity entity, IJavaCallbackParm<String> listener) {
        String data = new HttpPost(url, entity).execute();
        if (listener != null) {
            if (data != null) {
                listener.Finish(data);
            } else {
                listener.Error(-1, null);
            }
        }
    }

    @Override
    public void get(String url, IJavaCallbackParm<String> listener) {
        String data = new HttpGet(url).execute();
        if (listener != null) {
            if (data != null) {
                listener.Finish(data);
            } else {
                listener.Error(-1, null);
            }
        }
    }

    @Override
    public void get(String url, Map<String, String> params, IJavaCallbackParm<String> listener) {
        String data = new HttpGet(url, params).execute();
        if (listener != null) {
            if (data != null) {
                listener.Finish(data);
            } else {
                listener.Error(-1, null);
            }
        }
    }

    /**
     * Always false, because every request here finishes before its method returns.
     */
    @Override
    public boolean isWaiting() {
        return false;
    }
}
