/*
 * Stand-in for the Facebook SDK's ShareDialog. show opens the stand-in share screen
 * (FacebookActivity) for a result, which comes back through the CallbackManager to the callback
 * registered here: success with the post id, cancel, or an error.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** The stand-in share screen takes links and photos alike. */
    public static boolean canShow(Class<? extends ShareContent<?, ?>> contentType) {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(FacebookActivity.REQUEST_SHARE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
                return;
            }
            String postId = data != null ? data.getStringExtra(FacebookActivity.EXTRA_POST_ID) : null;
            if (resultCode != Activity.RESULT_OK || postId == null) {
                callback.onError(new FacebookException("Share failed: no post in the result"));
                return;
            }
            callback.onSuccess(new Sharer.Result(postId));
        });
    }

    public void show(ShareContent<?, ?> content) {
        activity.startActivityForResult(FacebookActivity.shareIntent(activity, String.valueOf(content)), FacebookActivity.REQUEST_SHARE);
    }
}
