package com.solbenor.plugins;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices screenshots the player takes while the game listens: it watches the media store and
 * reports a new image whose path names it a screenshot, taken after listening started.
 */
public class ScreenShotListenManager {
    private static final String TAG = "ScreenShotListen";
    /**
     * Matched against the lower-cased path, so every keyword must be in lower case. Lower-casing
     * leaves the non-Latin keywords unchanged.
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap", "截屏", "截图"
    };
    /**
     * DATA is the file path. DATE_TAKEN is in milliseconds and DATE_ADDED in seconds, which is why
     * the latter is multiplied by 1000 below.
     */
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };
    /**
     * A row older than this when the change is seen is an old picture, not a new screenshot.
     */
    private static final long MAX_AGE_MS = 10_000;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context context;
    /**
     * The observers deliver onChange on the main thread, so their calls use reportedPaths from
     * that one thread.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Paths already reported in this listening session. The list grows until stopListen clears it.
     */
    private final List<String> reportedPaths = new ArrayList<>();
    private OnScreenShotListener listener;
    private long startListenTime;
    private ContentObserver internalObserver;
    private ContentObserver externalObserver;

    private ScreenShotListenManager(Context context) {
        this.context = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListen() {
        // A second start while listening keeps the first start time and the existing observers.
        if (externalObserver != null) {
            return;
        }
        // Images dated before this moment are never reported.
        startListenTime = System.currentTimeMillis();
        internalObserver = new MediaObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        externalObserver = new MediaObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // With descendants set to true, a change to a single image's URI also fires the observer.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, internalObserver);
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
    }

    public void stopListen() {
        if (internalObserver != null) {
            context.getContentResolver().unregisterContentObserver(internalObserver);
            internalObserver = null;
        }
        if (externalObserver != null) {
            context.getContentResolver().unregisterContentObserver(externalObserver);
            externalObserver = null;
        }
        // Zero means "not listening", so a change delivered after stopping is dropped.
        startListenTime = 0;
        reportedPaths.clear();
    }

    /**
     * Looks at the newest image of contentUri (null: the shared storage's images). Does nothing
     * while not listening; without storage access the query fails and only a log is written.
     */
    public void handleMediaContentChange(Uri contentUri) {
        if (startListenTime == 0) {
            return;
        }
        Uri uri = contentUri != null ? contentUri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only the newest row by DATE_ADDED is looked at, so when several images arrive in one
        // change, only the newest counts.
        try (Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            long taken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_TAKEN));
            // An image without DATE_TAKEN falls back to DATE_ADDED in seconds; for example, 1234 s
            // becomes 1234000 ms.
            if (taken == 0) {
                taken = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED)) * 1000;
            }
            handleMediaRowData(path, taken);
        } catch (Exception e) {
            Log.w(TAG, "handleMediaContentChange: " + e.getMessage());
        }
    }

    private void handleMediaRowData(String path, long dateTaken) {
        // Reported only when taken since listening began and at most 10 s before this check. For
        // example, an image taken 3 s after start but seen 15 s after start is 12 s old and
        // ignored.
        if (path == null || dateTaken < startListenTime || System.currentTimeMillis() - dateTaken > MAX_AGE_MS) {
            return;
        }
        String lower = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lower.contains(keyword)) {
                // The media store reports one picture several times (insert, then its data).
                if (!reportedPaths.contains(path)) {
                    reportedPaths.add(path);
                    if (listener != null) {
                        listener.onShot(path);
                    }
                }
                return;
            }
        }
    }

    private class MediaObserver extends ContentObserver {
        private final Uri contentUri;

        MediaObserver(Uri contentUri) {
            // The main-thread handler makes onChange run on the UI thread.
            super(uiHandler);
            this.contentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Each observer passes its own table, so a change to internal storage is looked up in
            // the internal table.
            handleMediaContentChange(contentUri);
        }
    }
}
