/*
 * Provides one shared, tag-counted loading dialog. showLoading reuses a static instance while its
 * activity is alive and records the caller's tag. dismissLoading removes a tag, and the dialog is
 * dismissed and the static instance dropped only when the last tag is gone. Each show and its
 * matching dismiss must use the same non-empty tag.
 */
package com.bralazo.global.jielan2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.bralazo.common.log.Log;
import com.bralazo.sdk.global.dialog.LmdDialog;
import com.bralazo.sdk.global.ui.JieLan2.R;

import java.util.ArrayList;
import java.util.List;

public class LoadingDialog extends LmdDialog {

    /**
     * Shared across callers and cleared when the last tag is removed.
     */
    private static LoadingDialog mSingleInstance;
    /**
     * Holds outstanding tags, most recent first and without duplicates, and is guarded by
     * synchronizing on the list itself.
     */
    private final List<String> mTags = new ArrayList<>();

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lmd_jielan2_loading_dialog);
    }

    public void show(final String tag) {
        if (tag == null || tag.isEmpty()) {
            Log.d("LMDSDK", "Fail show loading dialog while tag invalid." + " " +
                    mTags.size() + " tag=" + tag);
            return;
        }
        synchronized (mTags) {
            // Removing before inserting keeps each tag once: with [a], show("b") gives [b, a], and
            // show("a") then gives [a, b].
            mTags.remove(tag);
            mTags.add(0, tag);

            Log.d("LMDSDK", "Show loading dialog." +
                    " " + mTags.size() + " tag=" + tag);
        }
        super.show();
    }

    private void removeTag(String tag) {
        if (tag == null || tag.isEmpty()) {
            return;
        }
        synchronized (mTags) {
            if (!mTags.contains(tag)) {
                return;
            }
            mTags.remove(tag);

            Log.d("LMDSDK", "Remove loading dialog tag." +
                    " " + mTags.size() + " tag=" + tag);

            // The static instance is cleared before dismiss(), whose listener calls removeTag
            // again; that call finds no tags and returns early.
            if (mTags.isEmpty() && mSingleInstance != null) {
                final LoadingDialog dialog = mSingleInstance;
                mSingleInstance = null;

                if (dialog.isShowing()) {
                    Log.d("LMDSDK", "Dismiss loading dialog while tags empty." +
                            " tag=" + tag);

                    dialog.dismiss();
                }
            }
        }
    }

    public static void showLoading(Activity context, String tag) {
        if (context == null) {
            Log.i("LMDSDK", "Fail show loading dialog while activity invalid.");
            return;
        }
        // The instance is reused across calls while its activity lives; one left on a finished
        // activity is replaced by a new dialog on this one.
        LoadingDialog loading = mSingleInstance;
        final Activity owner = (loading != null ? loading.getContextActivity() : null);
        if (owner == null || owner.isFinishing() || owner.isDestroyed()) {
            loading = new LoadingDialog(context);
            mSingleInstance = loading;
        }
        loading.setCancelable(false);
        loading.setDimAmount(0);
        loading.setCanceledOnTouchOutside(false);
        final LoadingDialog instance = loading;
        // Listeners are replaced on every call, so a cancel or dismiss removes only the tag of the
        // latest showLoading call.
        loading.setOnCancelListener(dialog -> {
            Log.d("LMDSDK", "Loading dialog canceled.");
            instance.removeTag(tag);
        });
        loading.setOnDismissListener(dialog -> {
            Log.d("LMDSDK", "Loading dialog dismissed.");
            instance.removeTag(tag);
        });

        loading.show(tag);
    }

    /**
     * A null or empty tag is logged and ignored, and with no shared instance there is nothing to
     * remove.
     */
    public static void dismissLoading(String tag) {
        if (tag == null || tag.isEmpty()) {
            Log.d("LMDSDK", "Fail dismiss loading dialog while tag invalid." +
                    " tag=" + tag);
        } else {
            final LoadingDialog loading = mSingleInstance;
            if (loading != null) {
                // removeTag dismisses the dialog once no tag remains, so it stays up while other
                // loads are outstanding.
                loading.removeTag(tag);
            }
        }
    }


}
