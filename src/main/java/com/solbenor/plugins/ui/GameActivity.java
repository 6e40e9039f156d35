package com.solbenor.plugins.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.screenrecord.utils.CommonUtil;
import com.solbenor.plugins.PlatformTool;
import com.solbenor.unity_android_plugin.R;

import java.util.Locale;

/**
 * The plugin's hold on the running game activity (PlatformTool.SetCurActivity): the loading logo
 * laid over the game until Unity removes it, and screen recording through MediaProjection.
 */
public class GameActivity {
    private static final String TAG = "GameActivity";
    /**
     * Request code of the system's screen-capture consent; its result comes back through
     * onActivityResult.
     */
    public static final int REQUEST_SCREEN_RECORD = 7201;

    /**
     * volatile, so a Unity thread sees the activity that was set on the main thread.
     */
    private static volatile Activity current;
    private static GameActivity instance;

    private final Activity activity;
    private View loadingView;
    private MediaProjection projection;
    private VirtualDisplay virtualDisplay;
    private MediaRecorder recorder;
    /**
     * The consent, kept until ScreenRecordService is in the foreground.
     */
    private Intent consent;

    /**
     * The live game activity, readable from any thread (Unity calls in on its own thread).
     */
    public static Activity activity() {
        return current;
    }

    /**
     * Each new GameActivity replaces both current and instance; only the latest one receives
     * activity results.
     */
    public GameActivity(Activity activity) {
        this.activity = activity;
        current = activity;
        instance = this;
        // Posted, so the logo goes over the content the activity sets in its onCreate.
        new Handler(Looper.getMainLooper()).post(this::ShowLoadingLogo);
    }

    /**
     * The Chinese edition (see PlatformTool.NotChineseRegion) shows the cn logo; others pick by
     * the device language: Japanese jp, other Chinese tw, the rest the plain layout.
     */
    private int loadingLayout() {
        if (!PlatformTool.getInstance().NotChineseRegion(activity)) {
            return R.layout.start_loading_cn;
        }
        String lang = Locale.getDefault().getLanguage();
        // Matches the language code only, so any Chinese variant gets the tw layout outside the cn
        // edition.
        if ("ja".equals(lang)) {
            return R.layout.start_loading_jp;
        }
        if ("zh".equals(lang)) {
            return R.layout.start_loading_tw;
        }
        return R.layout.start_loading;
    }

    private void ShowLoadingLogo() {
        // Keeps a second post from adding another logo, and skips an activity that is already
        // finishing.
        if (loadingView != null || activity.isFinishing()) {
            return;
        }
        // With no parent, the layout root's own layout params are dropped; the logo fills the
        // window through the params given next.
        loadingView = activity.getLayoutInflater().inflate(loadingLayout(), null);
        // addContentView lays the logo on top of the content already set.
        activity.addContentView(loadingView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Takes the loading logo off the game (Unity calls this once its first scene shows).
     */
    public void RemoveLoadingLogo(String isReturnGame) {
        Log.i(TAG, "RemoveLoadingLogo isReturnGame=" + isReturnGame);
        // Unity calls this from its own thread, so views are touched only on the UI thread. A
        // second call finds loadingView null and does nothing.
        activity.runOnUiThread(() -> {
            if (loadingView != null && loadingView.getParent() instanceof ViewGroup) {
                ((ViewGroup) loadingView.getParent()).removeView(loadingView);
            }
            loadingView = null;
        });
    }

    /**
     * Asks the system for screen-capture consent; recording starts when the consent comes back
     * (onActivityResult) and ScreenRecordService is in the foreground, into the file set by
     * CommonUtil.setmSavePath.
     */
    public void StartRecord() {
        // recorder is set only once recording has started, so this check does not cover a consent
        // that is still pending.
        if (recorder != null) {
            Log.w(TAG, "StartRecord: already recording");
            return;
        }
        // The path is checked before the user is asked for consent. It is read again when
        // recording starts.
        if (CommonUtil.getmSavePath() == null || CommonUtil.getmSavePath().isEmpty()) {
            Log.e(TAG, "StartRecord: no save path");
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The consent result returns through the game activity's onActivityResult, via
        // PlatformToolEntity, to onActivityResult here.
        activity.startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_RECORD);
    }

    /**
     * To be handed the game activity's results; only REQUEST_SCREEN_RECORD is taken.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. Without a GameActivity, the consent is dropped.
        if (requestCode == REQUEST_SCREEN_RECORD && instance != null) {
            instance.startService(resultCode, data);
        }
    }

    /**
     * On the consent, ScreenRecordService goes to the foreground first (the system gives the
     * projection only then); it calls onRecordServiceForeground when it is.
     */
    private void startService(int resultCode, Intent data) {
        // A refused or cancelled dialog starts neither the service nor a recording.
        if (resultCode != Activity.RESULT_OK || data == null) {
            Log.w(TAG, "screen capture refused");
            return;
        }
        // A new consent replaces any consent that has not been used yet.
        consent = data;
        // From Android 8 a service started this way must call startForeground soon after starting.
        ContextCompat.startForegroundService(activity, new Intent(activity, ScreenRecordService.class));
    }

    static void onRecordServiceForeground() {
        if (instance != null && instance.consent != null) {
            // Taken and cleared first, so each consent starts at most one recording.
            Intent data = instance.consent;
            instance.consent = null;
            instance.startRecording(data);
        }
    }

    private void startRecording(Intent data) {
        // The video keeps the screen's shape, its short side scaled to CommonUtil's size (even).
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        // The scale is capped at 1, so the video is never larger than the screen. Example: a
        // 1080x2400 screen with size 720 gives a scale of 0.667 and a 720x1600 video.
        float scale = Math.min(1f, CommonUtil.getSize() / (float) shortSide);
        // & ~1 clears the lowest bit to make the dimension even, so 1081 becomes 1080.
        int width = ((int) (metrics.widthPixels * scale)) & ~1;
        int height = ((int) (metrics.heightPixels * scale)) & ~1;
        try {
            recorder = new MediaRecorder();
            // MediaRecorder requires this order: the source before the output format, and the
            // format before the file, encoder, size and rates.
            recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setOutputFile(CommonUtil.getmSavePath());
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setVideoSize(width, height);
            recorder.setVideoFrameRate(30);
            // The rate is in Mbit/s: 8 gives 8,000,000 bit/s.
            recorder.setVideoEncodingBitRate(CommonUtil.getRate() * 1000 * 1000);
            // prepare must come first, because the recorder's surface exists only after it.
            recorder.prepare();
            MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            projection = manager.getMediaProjection(Activity.RESULT_OK, data);
            // From Android 14 a projection gives a display only once a callback is registered.
            projection.registerCallback(new MediaProjection.Callback() {
            }, null);
            // The display draws straight into the recorder's surface at the scaled size and the
            // screen's density.
            virtualDisplay = projection.createVirtualDisplay("GameRecord", width, height, metrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
            recorder.start();
            Log.i(TAG, "recording to " + CommonUtil.getmSavePath());
        } catch (Exception e) {
            Log.e(TAG, "screen recording failed", e);
            // Any failed step releases whatever was created so far and stops the service.
            release();
        }
    }

    /**
     * Ends the recording, closes the file and stops ScreenRecordService.
     */
    public void StopRecord() {
        if (recorder == null) {
            // No recording, but the service may be on from a consent.
            release();
            return;
        }
        try {
            // Must come before release, which frees the recorder.
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was captured; the file is then unusable.
            Log.e(TAG, "StopRecord", e);
        }
        release();
    }

    private void release() {
        // The recorder is released first, then the display, then the projection. The service is
        // stopped last, even when nothing else was held.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (projection != null) {
            projection.stop();
            projection = null;
        }
        activity.stopService(new Intent(activity, ScreenRecordService.class));
    }
}
