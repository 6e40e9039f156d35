/*
 * Shares links or local images to Facebook through ShareDialog and reports the outcome through
 * OnFinish. share checks that the requested platform is Facebook, sends type 4 to a link share and
 * type 1 to a photo share, and rejects any other type with -1. Both paths validate their input,
 * build the share content and hand it to shareToFacebook, which lazily creates one CallbackManager
 * and reuses it for later shares. Activity results must be forwarded through onActivityResults for
 * the dialog's callback to run.
 */
package com.bralazo.global.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.bralazo.common.data.ShareData;
import com.bralazo.common.data.ShareItemData;
import com.bralazo.common.lifecycleinterface.IOnActivityResults;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.ResourceUtils;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.share.ShareProvider;
import com.bralazo.sdk.utils.CallbackUtils;

import java.io.File;

public class FacebookShare implements ShareProvider, IOnActivityResults {
    /**
     * Describes this platform to callers: the name Facebook and supported types 1 and 4, matching
     * the branches in share.
     */
    private final ShareItemData mFacebookShare = new ShareItemData();
    /**
     * Created on the first share and then kept; until then onActivityResults does nothing beyond
     * logging.
     */
    private CallbackManager mShareCallbackManager;

    public FacebookShare() {
        mFacebookShare.platform = "Facebook";
        // 1: photo, 4: web page
        mFacebookShare.addTypes(1, 4);
    }

    @Override
    public void share(Activity activity, ShareData data, OnFinish<Void> onFinish) {
        String platform = data != null ? data.platform : null;
        // Case-insensitive, so facebook and FACEBOOK both pass; a null data or platform fails
        // here, which also protects the data.type read below.
        if (!"Facebook".equalsIgnoreCase(platform)) {
            Log.w("LMDSDK", "Fail share with facebook while platform not match.");
            CallbackUtils.finishError(-1, "Platform not match.", onFinish);
            return;
        }

        int type = data.type;
        Log.d("LMDSDK", "Share with facebook." + "type=" + type);
        if (data.type == 4) {
            // share link
            shareLink(activity, data.link, onFinish);
        } else if (data.type == 1) {
            // share image
            Uri linkUri = ResourceUtils.parseUri(data.link);
            shareImage(activity, data.imagePath, linkUri, onFinish);
        } else {
            Log.e("LMDSDK", "Fail share with facebook while type not support." + type);
            CallbackUtils.finishError(-1, "Type not support." + type, onFinish);
        }
    }

    private void shareLink(Activity activity, String link, OnFinish<Void> onFinish) {
        Uri linkUri = ResourceUtils.parseUri(link);
        // A link share needs a parsable link; without one it ends with -1 before any dialog
        // appears.
        if (linkUri == null) {
            Log.w("LMDSDK", "Fail share facebook link while link uri invalid." + link);
            CallbackUtils.finish(-1, "Link uri invalid.", null, onFinish);
            return;
        }

        final ShareContent<?, ?> content = new ShareLinkContent.Builder()
                .setContentUrl(linkUri)
                .build();
        // canShow is only logged; the dialog is shown either way.
        Log.i("LMDSDK", "Start share link to facebook." +
                "canShow=" + ShareDialog.canShow(ShareLinkContent.class) + " " + link);
        shareToFacebook(activity, content, onFinish);
    }

    private void shareImage(Activity activity, String imagePath, Uri linkUri, OnFinish<Void> onFinish) {
        File file = (imagePath != null && !imagePath.isEmpty())
                ? new File(imagePath)
                : null;
        // A null or empty path gives no File, and a path to a missing file is rejected the same
        // way, both with -1.
        if (file == null || !file.exists()) {
            Log.w("LMDSDK", "Fail share facebook image while image file invalid." + imagePath);
            CallbackUtils.finish(-1, "Image file invalid.", null, onFinish);
            return;
        }

        Uri imageUri = Uri.fromFile(file);
        if (imageUri == null) {
            Log.w("LMDSDK", "Fail share facebook image while image uri invalid." + imagePath);
            CallbackUtils.finish(-1, "Image uri invalid.", null, onFinish);
            return;
        }

        final SharePhoto photo = new SharePhoto.Builder()
                .setImageUrl(imageUri)
                .build();

        // Exactly one photo per share, with the optional link carried as the content URL.
        final ShareContent<?, ?> content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .setContentUrl(linkUri)
                .build();
        Log.i("LMDSDK", "Start share image to facebook." +
                "canShow=" + ShareDialog.canShow(SharePhotoContent.class) + " linkUrl=" + (linkUri != null) + " " + imageUri);
        shareToFacebook(activity, content, onFinish);
    }

    private void shareToFacebook(Activity activity, ShareContent<?, ?> content, OnFinish<Void> onFinish) {
        CallbackManager callbackManager = mShareCallbackManager;
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
            mShareCallbackManager = callbackManager;
        }
        // A new dialog and callback are made for each share, so each one reports to its own
        // onFinish while sharing the one manager.
        final ShareDialog dialog = new ShareDialog(activity);
        dialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("LMDSDK", "Succeed share to facebook." + (result != null ? result.getPostId() : ""));
                // Success reports 0, cancel -1, and error 5005 with the exception text as the
                // message.
                CallbackUtils.finish(0, null, null, onFinish);
            }

            @Override
            public void onCancel() {
                Log.i("LMDSDK", "Canceled share to facebook.");
                CallbackUtils.finish(-1, null, null, onFinish);
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("LMDSDK", "Error share to facebook." +
                        (e != null ? e.getClass() : null) + " " + e);
                CallbackUtils.finish(5005, "" + e, null, onFinish);
            }
        });
        dialog.show(content);
    }

    @Override
    public void onActivityResults(Activity activity, int requestCode, int resultCode, Intent data) {
        CallbackManager callbackManager = mShareCallbackManager;
        Log.d("LMDSDK", "OnActivityResults in Facebook share." +
                (callbackManager != null) + " " + requestCode + " " + resultCode);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public ShareItemData getSharePlatformData(Activity activity) {
        return mFacebookShare;
    }
}
