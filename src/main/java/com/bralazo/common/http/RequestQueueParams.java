/*
 * Captures one API request together with its post type, activity and callback so that a queue can
 * run it later. Request executes it and then signals the queue to move on.
 */
package com.bralazo.common.http;

import android.app.Activity;

import com.bralazo.common.api.ApiRequest;
import com.bralazo.common.callback.IJavaCallbackParm;

import org.json.JSONObject;

public class RequestQueueParams {
    public ApiRequest apiRequest;
    public Activity context;
    public IJavaCallbackParm<JSONObject> callback;
    public int postType;
    private IRequestQueueNext next;

    public RequestQueueParams(ApiRequest _apiRequest, int _postType, Activity _context, IJavaCallbackParm<JSONObject> _callback, IRequestQueueNext next) {
        this.apiRequest = _apiRequest;
        this.context = _context;
        this.callback = _callback;
        this.postType = _postType;
        this.next = next;
    }

    /**
     * The callback runs first and NextRequest follows on both success and error, so a failed
     * request does not stall the queue. If the callback throws, NextRequest is skipped.
     */
    public void Request() {
        apiRequest.execute(postType, context, new IJavaCallbackParm<JSONObject>() {
            @Override
            public void Finish(JSONObject jsonObject) {
                callback.Finish(jsonObject);
                next.NextRequest();
            }

            @Override
            public void Error(int errCode, String message) {
                callback.Error(errCode, message);
                next.NextRequest();
            }
        });
    }
}
