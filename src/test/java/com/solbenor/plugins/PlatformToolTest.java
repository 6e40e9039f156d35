package com.solbenor.plugins;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.StrictMode;
import android.provider.MediaStore;

import com.bralazo.GameTestBase;
import com.bralazo.lmdgame.SDKMainActivity;
import com.solbenor.plugins.ui.GameActivity;
import com.solbenor.plugins.ui.ScreenRecordService;
import com.solbenor.unity_android_plugin.R;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The game plugin as Unity calls it (PlatformTool) on the running game (SDKMainActivity), where
 * PlatformToolEntity, registered in SDKCreateEntities, hands on the activity's lifecycle.
 */
public class PlatformToolTest extends GameTestBase {
    private PlatformTool tool;

    @Before
    public void started() {
        tool = PlatformTool.getInstance();
        // Runs the start-up work posted to the main looper before the message log is cleared, so
        // that work is not counted in the test.
        idle();
        UnityPlayer.sentMessages.clear();
    }

    private static void idle() {
        // The main looper is paused under Robolectric, so posted tasks run only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Argument of the last message to Unity's PlatformTool method, null when none was sent. */
    private static String sent(String method) {
        // When the same method was called more than once, the last argument wins.
        String arg = null;
        for (String[] m : UnityPlayer.sentMessages) {
            if (m[0].equals("PlatformTool") && m[1].equals(method)) arg = m[2];
        }
        return arg;
    }

    @Test
    public void goCrossSignInBindAndLogout() {
        tool.GC_InitSDK("app-1");
        assertEquals("1", sent("GoCross_InitCallback"));
        // Logging out first leaves no session, so the next AutoLogin fails with 404; the clear
        // keeps earlier messages from matching.
        tool.GC_Logout();
        UnityPlayer.sentMessages.clear();
        tool.GC_AutoLogin();
        assertTrue(sent("GoCross_LoginFailedCallBack").startsWith("AutoLogin|404|"));
        tool.GC_RefreshToken();
        // With no session, the refresh answers "0|" with nothing after the bar.
        assertEquals("0|", sent("GoCross_RefreshTokenCallBack"));
        tool.GC_GuestLoginByDevice();
        assertEquals("Guest|" + 2 + "|LoginCancel", sent("GoCross_LoginFailedCallBack"));

        // The order below matters: the guest login creates the session that AutoLogin and the bind
        // and unbind calls act on.
        tool.GC_GuestLogin();
        assertTrue(sent("GoCross_LoginSuccessCallBack").endsWith("}|Guest"));
        tool.GC_AutoLogin();
        assertTrue(sent("GoCross_LoginSuccessCallBack").endsWith("|AutoLogin"));
        tool.GC_GoogleLogin();
        assertTrue(sent("GoCross_LoginSuccessCallBack").matches("\\{.*\"accessToken\":\"\\w+\".*}\\|Google"));
        tool.GC_BindAuthLine();
        assertEquals("line", sent("GoCross_AuthBindSuccessCallBack"));
        // Binding google is refused, yet CheckAuthBind below still lists google alongside line.
        tool.GC_BindAuthGoogle();
        assertTrue(sent("GoCross_AuthBindFailedCallBack").startsWith("google|{"));
        tool.GC_CheckAuthBind();
        assertEquals("google|line", sent("GoCross_CheckAuthBindSuccessCallBack"));
        tool.GC_UnBindAuthGoogle();
        assertEquals("google", sent("GoCross_AuthUnBindSuccessCallBack"));
        tool.GC_UnBindAuthLine();
        assertTrue(sent("GoCross_AuthUnBindFailedCallBack").startsWith("line|"));
        tool.GC_UnBindAuthEmail();
        assertEquals("email", sent("GoCross_AuthUnBindCancelCallBack"));
        tool.GC_LineLogin();
        assertTrue(sent("GoCross_LoginSuccessCallBack").endsWith("|Line"));
        tool.GC_RefreshToken();
        assertTrue(sent("GoCross_RefreshTokenCallBack").matches("1\\|\\w+"));

        tool.GC_CheckNeedAgeVerification();
        assertEquals("1|", sent("GoCross_CheckNeedAgeVertificationResultCallBack"));
        // An age of -1 is refused; after 18 is accepted, the check reports that no verification is
        // needed.
        tool.GC_UpdateAgeVerificationInfo(-1);
        assertTrue(sent("GoCross_UpdateAgeVertificationInfoResultCallBack").startsWith("0|[GCError = Unknown]"));
        tool.GC_UpdateAgeVerificationInfo(18);
        assertEquals("1|", sent("GoCross_UpdateAgeVertificationInfoResultCallBack"));
        tool.GC_CheckNeedAgeVerification();
        assertEquals("0|", sent("GoCross_CheckNeedAgeVertificationResultCallBack"));
        tool.GC_ShowAgeVerificationWebView();
        assertEquals("0", sent("GoCross_ShowAgeVerificationWebViewResultCallBack"));

        // After logout, the bind check fails rather than returning an empty list.
        tool.GC_Logout();
        assertEquals("1", sent("GoCross_LogoutCallBack"));
        tool.GC_CheckAuthBind();
        assertNotNull(sent("GoCross_CheckAuthBindFailedCallBack"));
    }

    @Test
    public void goCrossWebViewTrackAndDeviceId() {
        tool.GC_InitSDK("app-1");
        tool.GC_ShowWebView("https://example.com/notice");
        // Success carries an empty argument and opens the URL as the data of a new activity; a
        // string that is not a URL fails.
        assertEquals("", sent("GoCross_ShowWebViewSuccessCallBack"));
        assertEquals("https://example.com/notice", shadowOf(activity).getNextStartedActivity().getDataString());
        tool.GC_ShowWebView("notice");
        assertTrue(sent("GoCross_ShowWebViewFailedCallBack").contains("invalid url"));

        String id = tool.GC_GetSDKDeviceUUID();
        assertFalse(id.isEmpty());
        // The device UUID is stable across calls, and track logs end with it.
        assertEquals(id, tool.GC_GetSDKDeviceUUID());
        ShadowLog.clear();
        tool.GC_TrackData("level_up", "level|3|mode|pvp");
        // A parameter string with an odd number of fields is not logged, so only the first call
        // leaves a GCTrack entry.
        tool.GC_TrackData("broken", "level|3|mode");
        assertEquals(1, ShadowLog.getLogsForTag("GCTrack").size());
        String log = ShadowLog.getLogsForTag("GCTrack").get(0).msg;
        assertTrue(log, log.startsWith("level_up ") && log.contains("level=3") && log.contains("mode=pvp") && log.endsWith(id));
    }

    @Test
    public void goCrossPaymentAnswersUnpaid() {
        tool.GC_InitPayment("not json");
        assertTrue(sent("GoCross_InitPaymentCallBack").startsWith("0|[GCError = JsonDecodeError]"));
        tool.GC_InitPayment("{\"roleId\":\"r1\",\"serverId\":\"s1\"}");
        assertEquals("1|", sent("GoCross_InitPaymentCallBack"));
        tool.GC_PayByGoogle("{\"cpOrderId\":\"o-1\",\"productId\":\"gem_60\"}");
        // Google pay always fails here with code 402 and never sends a success; the message ends
        // with the product id.
        assertTrue(sent("GoCross_PayFailedCallBack").matches("\\[GCError = Unknown], \\[code = 402], .*gem_60]\\|402"));
        assertNull(sent("GoCross_PaySuccessCallBack"));
        // A JSON array instead of an object fails as a decode error.
        tool.GC_PayByGoogle("[1,2]");
        assertTrue(sent("GoCross_PayFailedCallBack").startsWith("[GCError = JsonDecodeError]"));

        tool.GC_RequestGoogleProductList("gem_60|gem_300");
        // Ids are separated by "|" and each one comes back as its own JSON object, in the same
        // order.
        assertEquals("{\"productId\":\"gem_60\"}|{\"productId\":\"gem_300\"}", sent("GoCross_RequestProductListSuccessCallBack"));
        tool.GC_RequestGoogleProductList("");
        assertTrue(sent("GoCross_RequestProductListFailedCallBack").contains("empty product id"));
    }

    @Test
    public void permissionRequestsComeBackToUnity() {
        tool.requestPermissions(Manifest.permission.CAMERA);
        assertEquals(PermissionUtil.My_PERMISSION_REQUEST_ALL, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer permission requests, so the result is delivered to the
        // activity by hand.
        activity.onRequestPermissionsResult(2001, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals("false#" + Manifest.permission.CAMERA, sent("OnPermissionReqFin"));
        assertFalse(tool.permissionIsDenied(Manifest.permission.CAMERA));
        assertTrue(tool.isOpenSpecifiedPermission(Manifest.permission.CAMERA));

        tool.reqLocationPermission("OnLocDeny", "OnLocGrant");
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // With both location permissions denied, the deny callback gets an empty argument.
        activity.onRequestPermissionsResult(5002, shadowOf(activity).getLastRequestedPermission().requestedPermissions, new int[]{-1, -1});
        assertEquals("", sent("OnLocDeny"));
        // coarse already held: fine alone is asked for, and its answer still comes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tool.reqLocationPermission("OnLocDeny", "OnLocGrant");
        activity.onRequestPermissionsResult(5002, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        assertEquals("", sent("OnLocGrant"));
        tool.reqSpecifiedPermission(Manifest.permission.RECORD_AUDIO, "", "OnMicGrant");
        activity.onRequestPermissionsResult(5002, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{0});
        assertEquals("", sent("OnMicGrant"));
        // a cancelled request (empty arrays) and a deny without callback name send nothing
        int before = UnityPlayer.sentMessages.size();
        activity.onRequestPermissionsResult(5002, new String[0], new int[0]);
        activity.onRequestPermissionsResult(5002, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{-1});
        assertEquals(before, UnityPlayer.sentMessages.size());
    }

    @Test
    public void dialogToastAndClipboard() {
        tool.showDialog("Title", "Message", true, "Open", "Later", true, "OnLater", "OnOpen");
        // The positive button maps to the last callback name (OnOpen) and the negative to OnLater.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The click's callback is posted to the main looper and is not sent until it is idled.
        idle();
        assertEquals("", sent("OnOpen"));
        assertNull(sent("OnLater"));

        tool.ShowToastOnUiThread("Saved", true);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        tool.copyTextToClipboard("CODE-42");
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void screenSizeCutoutAndBrightness() {
        // the plugin keeps the size it last sent (maybe in an earlier test): settle it on portrait
        RuntimeEnvironment.setQualifiers("+port");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        String size = sent("OnScreenSizeChanged");
        // Size is "width|height|orientation", 1 for portrait and 2 for landscape; null when
        // portrait was already the last size sent.
        assertTrue(size, size == null || size.matches("\\d+\\|\\d+\\|1"));
        UnityPlayer.sentMessages.clear();
        // An unchanged configuration sends nothing.
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertNull(sent("OnScreenSizeChanged"));
        RuntimeEnvironment.setQualifiers("+land");
        activity.onConfigurationChanged(activity.getResources().getConfiguration());
        assertTrue(sent("OnScreenSizeChanged").endsWith("|2"));

        assertEquals(5, tool.GetPhoneCutoutRect().split("\\|").length);
        String real = tool.getScreenRealSize();
        int x = Integer.parseInt(real.replaceAll(".*\"x\":(\\d+).*", "$1"));
        int y = Integer.parseInt(real.replaceAll(".*\"y\":(\\d+).*", "$1"));
        // In landscape the real size has a width at least its height.
        assertTrue(real, x >= y && y > 0);

        tool.setScreenBrightness(0.4f);
        // 1.5 is outside 0..1 and is ignored, so 0.4 is kept.
        tool.setScreenBrightness(1.5f);
        assertEquals(0.4f, tool.getScreenBrightness(), 0.001f);
        // Has no observable result here; the call only has to not throw.
        tool.setRefreshRate(120f);
    }

    @Test
    public void deviceNetworkAndBattery() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 13, true, NetworkInfo.State.CONNECTED));
        assertEquals(4, tool.getMobileNetType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(0, tool.getMobileNetType());
        assertEquals(35, tool.GetBuildSDKINT());
        assertFalse(tool.isAndroidOnPCPlatform());
        // The org.chromium.arc system feature is what marks Android running on a PC.
        shadowOf(activity.getPackageManager()).setSystemFeature("org.chromium.arc", true);
        assertTrue(tool.isAndroidOnPCPlatform());
        assertNotNull(tool.GetCPUModel());

        tool.regBatteryReceiver(true);
        // Registering twice must not double the messages: one broadcast gives exactly two, the
        // level first and then the status.
        tool.regBatteryReceiver(true);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 42)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle();
        assertEquals(2, UnityPlayer.sentMessages.size());
        assertEquals("42", UnityPlayer.sentMessages.get(0)[2]);
        assertEquals("BatteryStatusIsCharge", sent("BatteryChangedCallback"));
        tool.regBatteryReceiver(false);
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 41));
        idle();
        // Once unregistered, a battery broadcast sends nothing.
        assertEquals(2, UnityPlayer.sentMessages.size());
    }

    @Test
    public void locationRequest() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(tool.isLocServiceEnable());
        tool.RequestLocation("OnLocation");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(25.5);
        fix.setLongitude(121.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        idle();
        // Without a location permission no request is made and no callback is sent.
        assertNull("no permission, no request", sent("OnLocation"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        tool.RequestLocation("OnLocation");
        // Once granted, the last known fix is answered at once as "latitude|longitude".
        assertEquals("25.5|121.25", sent("OnLocation"));
    }

    /** The media store of the device: one picture, its path set by the test. */
    public static class Media extends ContentProvider {
        /**
         * Static so the test can change the path between queries.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            MatrixCursor c = new MatrixCursor(projection);
            // The row is assumed to match a three-column projection, presumably path, milliseconds
            // and seconds; MatrixCursor rejects a row whose length differs from the number of
            // columns.
            c.addRow(new Object[]{path, System.currentTimeMillis(), System.currentTimeMillis() / 1000});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void screenshotListening() {
        Robolectric.setupContentProvider(Media.class, "media");
        tool.StartScreenShotListen();
        Media.path = "/storage/emulated/0/Pictures/Photo_1.jpg";
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle();
        // A picture outside a screenshots folder is not reported.
        assertNull(sent("ScreenShotCallback"));
        Media.path = "/storage/emulated/0/Pictures/Screenshots/Screenshot_1.png";
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // The screenshot is reported only after the storage-permission callback, and exactly once.
        tool.DoCallBack_READ_EXTERNAL_STORAGE_Granted();
        idle();
        assertEquals("[\"" + Media.path + "\"]", sent("ScreenShotCallback"));
        assertEquals(1, UnityPlayer.sentMessages.size());

        tool.StopScreenShotListen();
        Media.path = "/storage/emulated/0/Pictures/Screenshots/Screenshot_2.png";
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle();
        // After StopScreenShotListen, further media changes send nothing.
        assertEquals(1, UnityPlayer.sentMessages.size());
    }

    @Test
    public void screenRecordingAsksForConsent() {
        tool.StartScreenRecord("");
        // An empty path starts no consent request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        tool.SetScreenrecordQuality(480, 2);
        tool.StartScreenRecord(activity.getCacheDir() + "/record.mp4");
        Intent consent = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(GameActivity.REQUEST_SCREEN_RECORD, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        tool.StopScreenRecord();
        // A refused consent leaves no recording file behind.
        assertFalse(new File(activity.getCacheDir(), "record.mp4").exists());

        // An OK consent: the service goes to the foreground as a mediaProjection service (as the
        // system starts it), and only then is the projection asked for (startRecording logs what
        // came of it).
        ShadowApplication app = shadowOf(activity.getApplication());
        assertNull(app.peekNextStartedService());
        int logged = ShadowLog.getLogsForTag("GameActivity").size();
        tool.StartScreenRecord(activity.getCacheDir() + "/record.mp4");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        Intent started = app.getNextStartedService();
        assertEquals(ScreenRecordService.class.getName(), started.getComponent().getClassName());
        // No log yet: the projection is not asked for before the service is in the foreground.
        assertEquals(logged, ShadowLog.getLogsForTag("GameActivity").size());
        ScreenRecordService service = Robolectric.buildService(ScreenRecordService.class, started).create().startCommand(0, 1).get();
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION, service.getForegroundServiceType());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertTrue(ShadowLog.getLogsForTag("GameActivity").size() > logged);

        // What the platform answered (no projection here) may have ended the recording already.
        while (app.getNextStoppedService() != null) {
        }
        // Earlier stop records were drained above, so the stop checked next comes from this call.
        tool.StopScreenRecord();
        assertEquals(started.getComponent(), app.getNextStoppedService().getComponent());
    }

    @Test
    public void loadingLogoUntilUnityRemovesIt() {
        assertSame(activity, GameActivity.activity());
        assertNotNull(activity.findViewById(R.id.tv_start_loading));
        assertNotNull(activity.findViewById(R.id.progress_bar_loading));
        // Unity's "1" removes the loading views on the UI thread, so the looper must be idled
        // before the check.
        tool.removeLodingView("1");
        idle();
        assertNull(activity.findViewById(R.id.tv_start_loading));
    }

    @Test
    public void urlParamsFromLaunchIntent() {
        tool.SetFromURLData();
        // Before a URL launch there are no parameters, and a missing parameter reads as "".
        assertFalse(tool.HaveUrlParams());
        assertEquals("", tool.GetUrlParam("code"));
        // A VIEW launch carries the query, so "code" becomes "7".
        Robolectric.buildActivity(SDKMainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("denacn://open?code=7&from=web"))).setup();
        tool.SetFromURLData();
        assertEquals("", sent("OnOpenAppFromBrower"));
        assertTrue(tool.HaveUrlParams());
        assertEquals("7", tool.GetUrlParam("code"));
        assertTrue(tool.ClearUrlParam());
        assertEquals("", tool.GetUrlParam("code"));
    }

    @Test
    public void restartLauncherStoreInstallAndObb() throws Exception {
        // AppRestart keeps the first game activity of the process; these tests share one process
        AppRestart.GetInstance("sd").Activity = activity;
        tool.AppRestart(600);
        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // A restart is an alarm scheduled ahead plus finishing the current activity.
        assertTrue(shadowOf(am).getNextScheduledAlarm().getTriggerAtMs() >= System.currentTimeMillis() + 900);
        assertTrue(activity.isFinishing());

        String[] aliases = {"com.zennotec.appicon.DefaultIcon", "com.zennotec.appicon.AlternateIcon"};
        assertNull("an alias at its manifest default is not reported", tool.GetCurrentLauncher(aliases));
        assertTrue(tool.ChangeLauncher(aliases, aliases[1]));
        assertEquals(aliases[1], tool.GetCurrentLauncher(aliases));

        tool.OpenAppStore("com.example.other", "com.android.vending");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.example.other", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // A null path and a missing file both return false without starting anything.
        assertFalse(tool.installApkAtPath(null));
        assertFalse(tool.installApkAtPath(activity.getCacheDir() + "/none.apk"));
        File apk = new File(activity.getCacheDir(), "update.apk");
        assertTrue(apk.createNewFile());
        // as for every app targeting Android 7 or later, a file:// URI leaving the app throws
        ReflectionHelpers.callStaticMethod(StrictMode.class, "enableDeathOnFileUriExposure");
        try {
            assertTrue(tool.installApkAtPath(apk.getPath()));
        } finally {
            ReflectionHelpers.callStaticMethod(StrictMode.class, "disableDeathOnFileUriExposure");
        }
        Intent install = shadowOf(activity).getNextStartedActivity();
        // The APK goes out as a content URI with a read grant, which passes the file-URI check
        // enabled above.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        tool.CheckDownloadObb();
        assertFalse(tool.needDownloadObb());
    }

    @Test
    public void updateToolInitAndCheck() {
        try {
            UpdateTool.instance().Init(null);
            // Init with a null activity throws NullPointerException.
            fail();
        } catch (NullPointerException expected) {
        }
        UpdateTool.instance().Init(activity);
        UpdateTool.instance().CheckUpdate();
        // A check sends exactly two messages: the loading text, then the finish signal with an
        // empty argument.
        assertEquals(2, UnityPlayer.sentMessages.size());
        assertEquals(activity.getString(com.solbenor.unity_android_plugin.R.string.lmd_is_check_new), sent("UPDATE_LOADING_TXT"));
        assertEquals("", sent("SET_UPDATE_FINISH"));
    }
}
