/*
 * Bridge between the Unity game and Android: the Unity side calls this shared instance, and
 * results go back either as return values or through UnityPlayer.UnitySendMessage to a
 * "PlatformTool" object with a method name. Account, payment, age-check and web-view calls pass
 * through to the GoCrossTool singleton. Device work (network type, battery receiver, brightness,
 * screen size and cutout, refresh rate, CPU name, screenshots, recording, permissions, emulator
 * scoring) is done here. Most methods get the activity fresh from getActivity, and work that
 * touches windows or views is posted with runOnUiThread. State kept across calls includes the
 * battery receiver, the screenshot manager, the launch Uri and the last screen size sent to Unity.
 * SetCurActivity must run before any method that uses gameActivity.
 */
package com.solbenor.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.location.Address;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.fivexgames.sdk.OS;
import com.google.android.play.core.review.ReviewManager;
import com.screenrecord.utils.CommonUtil;
import com.unity3d.player.UnityPlayer;
import com.solbenor.plugins.Adaptation.CutoutRect;
import com.solbenor.plugins.Adaptation.ScreenAdaptation;
import com.solbenor.plugins.GoCross.GoCrossAuth;
import com.solbenor.plugins.GoCross.GoCrossTool;
import com.solbenor.plugins.ui.GameActivity;
import com.solbenor.tool.JsonTool;
import com.solbenor.tool.PkgInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One shared object created by getInstance. Every caller must use getInstance to see the same
 * receiver, screenshot manager, launch Uri and last-sent screen data, because that state is held
 * in instance fields.
 */
public class PlatformTool {

    /**
     * Stored by SetCurActivity. The methods here get their activity from getActivity, not from
     * this field.
     */
    private Activity curActivity;
    private PkgInfo pkgInfo;
    /**
     * Created on the first getInstance call and never replaced after that.
     */
    private static PlatformTool instance = null;
    ReviewManager reviewManager = null;

    /**
     * Returns the single instance, building it on the first call. Later calls return the same
     * object.
     */
    public static PlatformTool getInstance() {
        if (null == instance) {
            instance = new PlatformTool();
        }

        return instance;
    }

    /**
     * Most methods in this class call this at the moment they run. The activity is therefore
     * whatever GameActivity.activity() reports right then, and is not cached in this object.
     */
    public Activity getActivity() {
        return GameActivity.activity();
    }

    /**
     * Log tag used by the store-review methods near the end of the class.
     */
    private static final String TAG_GC = "PlatformTool_GC_SDK  ";
    /**
     * Non-null exactly while a receiver registered by regBatteryReceiver is active.
     * regBatteryReceiver reads it to unregister the previous receiver before it registers a new
     * one.
     */
    private BatteryReciver batteryReciver;

    /**
     * Starts the GoCrossTool singleton with the current activity, the app id and OS.ANDROID.
     * GC_InitSDK_MyCard differs only in passing OS.MYCARD.
     */
    public void GC_InitSDK(String appUuid) {
        GoCrossTool.getInstance().InitSDK(getActivity(), appUuid, OS.ANDROID);
    }

    public void GC_InitSDK_MyCard(String appUuid) {
        GoCrossTool.getInstance().InitSDK(getActivity(), appUuid, OS.MYCARD);
    }

    /**
     * This and the login, logout, token and bind methods below all return void and only forward to
     * GoCrossTool. Any outcome must reach the game through some channel other than a return value
     * here.
     */
    public void GC_AutoLogin() {
        GoCrossTool.getInstance().AutoLogin();
    }

    public void GC_GuestLogin() {
        GoCrossTool.getInstance().GuestLogin();
    }

    public void GC_GuestLoginByDevice() {
        GoCrossTool.getInstance().GuestLoginByDevice();
    }

    public void GC_GoogleLogin() {
        GoCrossTool.getInstance().GoogleLogin(getActivity());
    }

    public void GC_LineLogin() {
        GoCrossTool.getInstance().LineLogin(getActivity());
    }


    //邮箱登录相关
    public void GC_EmailLogin(String email,String password) {
        // The email and password go through unchanged; nothing on this side checks them for format
        // or emptiness.
        GoCrossTool.getInstance().EmailLogin(getActivity(),email,password);
    }

    public void GC_EmailSignUpLogin(String email,String password,String passwordConfirm,String verificationCode) {
        // This method does not compare password with passwordConfirm. All four strings go to
        // GoCrossTool exactly as given.
        GoCrossTool.getInstance().EmailSignUpLogin(getActivity(),email,password,passwordConfirm,verificationCode);
    }

    public void GC_EmailSendVerificationCode(String email) {
        // Unlike the login calls, no activity is passed, only the address.
        GoCrossTool.getInstance().EmailSendVerificationCode(email);
    }


    public void GC_Logout() {
        GoCrossTool.getInstance().Logout();
    }

    public void GC_RefreshToken() {
        GoCrossTool.getInstance().RefreshToken();
    }

    public void GC_CheckAuthBind() {
        GoCrossTool.getInstance().CheckAuthBind();
    }

    public void GC_BindAuthGoogle() {
        // Google and Line binding both use BindAuth with the activity and a GC_AuthBindType value.
        // Email binding uses BindAuthForEmail, which takes credentials and no activity.
        GoCrossTool.getInstance().BindAuth(getActivity(), GoCrossAuth.GC_AuthBindType.google);
    }

    public void GC_BindAuthLine() {
        GoCrossTool.getInstance().BindAuth(getActivity(), GoCrossAuth.GC_AuthBindType.line);
    }

    public void GC_BindAuthEmail(String email,String password,String verificationCode) {
        GoCrossTool.getInstance().BindAuthForEmail(email,password,verificationCode);
    }


    /**
     * Unbinding follows the same pattern as binding: UnBindAuth with a type for Google and Line,
     * and a separate argument-free call for email.
     */
    public void GC_UnBindAuthGoogle() {
        GoCrossTool.getInstance().UnBindAuth(getActivity(), GoCrossAuth.GC_AuthBindType.google);
    }

    public void GC_UnBindAuthLine() {
        GoCrossTool.getInstance().UnBindAuth(getActivity(), GoCrossAuth.GC_AuthBindType.line);
    }

    public void GC_UnBindAuthEmail() {
        GoCrossTool.getInstance().UnBindAuthForEmail();
    }

    /**
     * This variant always passes false for the sandbox flag. Only GC_InitPayment_MyCard lets the
     * caller choose it.
     */
    public void GC_InitPayment(String appUuid) {
        GoCrossTool.getInstance().InitPayment(getActivity(), appUuid, OS.ANDROID, false);
    }

    public void GC_InitPayment_MyCard(String appUuid, boolean isSandBox) {
        GoCrossTool.getInstance().InitPayment(getActivity(), appUuid, OS.MYCARD, isSandBox);
    }

    /**
     * Both pay methods share one GoCrossTool.Pay call. They differ only in the OS value sent with
     * the order id.
     */
    public void GC_PayByGoogle(String cpOrderId) {
        GoCrossTool.getInstance().Pay(getActivity(),cpOrderId,OS.ANDROID);
    }

    public void GC_PayByMyCard(String cpOrderId) {
        GoCrossTool.getInstance().Pay(getActivity(),cpOrderId,OS.MYCARD);
    }

    /**
     * The two product-list methods differ only in the OS value. This class does not parse either
     * key string; prdKeys and jsonPrdKeys go through unchanged.
     */
    public void GC_RequestGoogleProductList(String prdKeys) {
        GoCrossTool.getInstance().RequestProductList(prdKeys,OS.ANDROID);
    }

    public void GC_RequestMyCardProductList(String jsonPrdKeys) {
        GoCrossTool.getInstance().RequestProductList(jsonPrdKeys,OS.MYCARD);
    }



    public void GC_ShowAgeVerificationWebView() {
        GoCrossTool.getInstance().ShowAgeVerificationWebView(getActivity());
    }

    public void GC_CheckNeedAgeVerification() {
        GoCrossTool.getInstance().CheckNeedAgeVerification();
    }

    /**
     * The birth year is forwarded as a plain int, with no range check here.
     */
    public void GC_UpdateAgeVerificationInfo(int csBirthyear) {
        GoCrossTool.getInstance().UpdateAgeVerificationInfo(csBirthyear);
    }



    public void GC_ShowWebView(String url) {
        GoCrossTool.getInstance().ShowWebView(getActivity(),url);
    }

    /**
     * Returns whatever GoCrossTool reports, unchanged.
     */
    public String  GC_GetSDKDeviceUUID() {
        return GoCrossTool.getInstance().GetSDKDeviceUUID();
    }

    public void  GC_TrackData(String title,String params) {
        GoCrossTool.getInstance().TrackData(title,params);
    }

    public void  GC_OpenNaverHome() {
        GoCrossTool.getInstance().OpenNaverHome(getActivity());
    }

    /**
     * Created only in SetCurActivity. removeLodingView, StartScreenRecord and StopScreenRecord
     * dereference it, so calling them before SetCurActivity throws a NullPointerException.
     */
    private GameActivity gameActivity;

    /**
     * Each call builds a new GameActivity wrapper and replaces the old one. Any state held by the
     * previous wrapper is no longer reachable from here.
     */
    public void SetCurActivity(Activity activity) {
        gameActivity = new GameActivity(activity);
        curActivity = activity;
    }

    /**
     * Finishes the activity, kills this process and then exits the VM. Code placed after
     * killProcess cannot be relied on to run.
     */
    public void GC_ExitGame() {
        Activity activity = getActivity();
        activity.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Always unregisters an existing receiver first. Calling with true twice therefore leaves
     * exactly one registration, and calling with false just stops updates.
     */
    public void regBatteryReceiver(boolean open) {
        if (batteryReciver != null) {
            getActivity().unregisterReceiver(batteryReciver);
            batteryReciver = null;
        }

        if (open) {
            batteryReciver = new BatteryReciver();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so a newly registered receiver gets
            // the current battery state right away as well as later changes.
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            getActivity().registerReceiver(batteryReciver, batteryFilter, Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Maps the current RSSI onto 4 buckets, giving 0 to 3. A missing WifiManager or connection
     * info also returns 0, so 0 does not tell a weak signal apart from no data.
     */
    public int getWifiSingleLevel() {
        WifiManager wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                return WifiManager.calculateSignalLevel(info.getRssi(), 4);
            }
        }
        return 0;
    }

    /**
     * Returns 0 when there is no active network or it is not a mobile one, for example Wi-Fi. It
     * returns 2, 3 or 4 for the listed 2G, 3G and LTE subtypes, and 1 for any other mobile subtype
     * that the name check below does not match.
     */
    public int getMobileNetType() {
        int netType = 0;
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().
                getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (networkInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        netType = 2; // 2G
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        netType = 3; // 3G
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = 4; // 4G
                        break;
                    // Subtypes not listed above fall back to a name check. A subtype named "wcdma"
                    // in any case gives 3, while a subtype with another name, such as a 5G one,
                    // gives 1.
                    default:
                        String subtypeName = networkInfo.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase("TD-SCDMA")
                                || subtypeName.equalsIgnoreCase("WCDMA")
                                || subtypeName.equalsIgnoreCase("CDMA2000")) {
                            netType = 3; // 3G
                        } else {
                            netType = 1;
                        }
                }
            }
        }
        return netType;
    }

    /**
     * The boolean picks the duration: true gives LENGTH_SHORT and false gives LENGTH_LONG. Toasts
     * need a looper thread, so callers on other threads should use ShowToastOnUiThread.
     */
    public void showToast(String txt, boolean showTime) {
        Toast.makeText(getActivity(), txt, showTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Posts showToast to the UI thread so it can be called from the Unity thread. bShort set to
     * true gives the short duration.
     */
    public void ShowToastOnUiThread(String content, boolean bShort) {
        Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(content, bShort);
            }
        });
    }

    public void setScreenBrightness(float brightness) {
        // 该scale||screenBrightness值(即屏幕亮度值)在0-1之间;超过1的值不进行处理
        if (brightness > 1) {
            // Values above 1 are dropped. Values at or below 1 are written, including negative
            // ones, and the window treats a negative value as "follow the system brightness".
            return;
        }
        // The attributes are read on the calling thread, but only the UI-thread runnable applies
        // them, because setAttributes changes the window.
        final Window window = getActivity().getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.screenBrightness = brightness;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                window.setAttributes(layoutParams);
            }
        });
    }

    /**
     * Returns the window override, not the system brightness setting. It is -1
     * (BRIGHTNESS_OVERRIDE_NONE) until setScreenBrightness has stored a value.
     */
    public float getScreenBrightness() {
        return getActivity().getWindow().getAttributes().screenBrightness;
    }

    /**
     * Returns false for a null path, a missing file or a failed chmod. A true result only means
     * the installer intent was started, not that the install finished.
     */
    public boolean installApkAtPath(String appPath) {
        if (appPath == null) {
            Log.e("SelfUpdate", "SelfUpdate.installApk strFilePath is null");
            return false;
        }
        File apkfile = new File(appPath);
        if (!apkfile.exists()) {
            Log.e("SelfUpdate", "SelfUpdate.installApk file not exist");
            return false;
        }

        // Files under /data/data are private to the app, so mode 755 is applied first to let the
        // installer read them. A non-zero exit status or any exception returns false before the
        // intent is built.
        if (appPath.startsWith("/data/data")) {
            try {
                String cmd = "chmod 755 " + appPath;
                Process p = Runtime.getRuntime().exec(new String[]{"chmod", "755", appPath});
                int status = p.waitFor();
                if (status != 0) {
                    Log.e("chmod", cmd);
                    return false;
                }

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // The NEW_TASK flag lets the installer open as its own task.
        Activity activity = getActivity();
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        // From Android 7 a file:// URI may not leave the app, so the installer gets a content URI
        // from the app's FileProvider with read access; older installers take only file:// URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkfile), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        activity.startActivity(intent);

        return true;

    }

    /**
     * Writes on the UI thread. The clip label is always "data" and only plain text is stored,
     * replacing the current primary clip.
     */
    public void copyTextToClipboard(final String txt) {
        final Activity activity = getActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("data", txt);
                cm.setPrimaryClip(clipData);
            }
        });

    }

    /**
     * Reports the app-level notification switch as NotificationManagerCompat sees it. Individual
     * notification channels are not checked.
     */
    public boolean isNotiPushOpen() {
        return NotificationManagerCompat.from(getActivity()).areNotificationsEnabled();
    }

    /**
     * Passes the string flag straight to GameActivity. This requires SetCurActivity to have
     * created gameActivity.
     */
    public void removeLodingView(String isReturnGame) {
        gameActivity.RemoveLoadingLogo(isReturnGame);
    }

    /**
     * Returns true only when RECORD_AUDIO is denied and the system says no rationale should be
     * shown. That covers both "never asked yet" and "denied with don't ask again". A granted
     * permission, or a denial that still allows a rationale, gives false.
     */
    public boolean isVoicePermissionRefuse() {
        Activity activity = getActivity();
        Log.i("Unity", "isVoicePermissionRefuse");
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            //检查是否是拒绝了
            //如果是true ，说明用户拒绝了弹窗但是用户没有点击不再询问 这时候需要一个引导去弹窗申请权限
            //返回false 说明用户没有拒绝弹窗
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO);
            if (!shouldShowRequestPermissionRationale) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses getRealSize, so the size includes the system bars and is the whole display, not just
     * the app window.
     */
    public String getScreenRealSize() {
        Activity activity = getActivity();
        Point point = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(point);

        // 注意 安卓横屏模式下获取的x<y  这里做下纠正
        if (point.x < point.y) {
            // Swaps so that x is always the longer side. For example, a 1080 x 2400 reading
            // becomes x=2400, y=1080 before JsonTool serialises the point.
            int temp = point.x;
            point.x = point.y;
            point.y = temp;
        }

        return JsonTool.toStr(point);
    }

    /**
     * Opens this app's own page in system settings. The target is built as a package: URI from the
     * current package name.
     */
    public void OpenSettingPanel() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
        getActivity().startActivity(intent);
    }


    public void SetWindowLayoutParams(Activity activity) {
        ScreenAdaptation.SetWindowLayoutParams(activity);
    }

    /**
     * Joins the CutoutRect fields with '|' in the order isCutout, top, bottom, left, right. The
     * Unity side must split in this same order.
     */
    public String GetPhoneCutoutRect() {
        CutoutRect cutoutRect = ScreenAdaptation.StartScreenAdapation();
        return cutoutRect.isCutout + "|" + cutoutRect.top + "|" + cutoutRect.bottom + "|" + cutoutRect.left + "|" + cutoutRect.right;
    }

    /**
     * Both overloads get the restart helper through GetInstance("sd"). The second one also passes
     * the delay unchanged.
     */
    public void AppRestart(){
        AppRestart.GetInstance("sd").Restart();
    }

    public void AppRestart(int delayTime){
        AppRestart.GetInstance("sd").Restart(delayTime);
    }

    /**
     * Forwards the full alias list to AppIconSwitchMgr. ChangeLauncher below also passes the alias
     * to switch to and returns its boolean result.
     */
    public String GetCurrentLauncher(String[] allAliasNameArray) {
        Log.i("Unity", String.format("Platform GetCurrentLauncher！！！"));
        return AppIconSwitchMgr.getInstance().GetCurrentLauncher(allAliasNameArray);
    }

    public boolean ChangeLauncher(String[] allAliasNameArray, String aliasName) {
        Log.i("Unity", String.format("Platform ChangeLauncher -> launcherName: %s", aliasName));
        return AppIconSwitchMgr.getInstance().ChangeLauncher(allAliasNameArray, aliasName);
    }

    /**
     * Reads /proc/cpuinfo line by line and returns the text after the first colon of the first
     * line containing "Hardware" or "model name". For example, "Hardware : XYZ" gives "XYZ". An
     * unreadable file or no matching line gives an empty string.
     */
    private String readCpuInfoName() {
        String retStr = "";
        String[] items = {"Hardware", "model name"};
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                for (String item : items) {
                    if (line.contains(item)) {
                        // A matching line with no colon is skipped, and scanning goes on with the
                        // next line.
                        int index = line.indexOf(':');
                        if (index != -1) {
                            retStr = line.substring(index + 1).trim();
                            return retStr;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return retStr;
    }

    /**
     * Calls android.os.SystemProperties.get through reflection, because the class is not part of
     * the public SDK. The keys are tried in order and the first non-empty value is returned
     * upper-cased. Any reflection failure prints the stack and gives an empty string.
     */
    private String getSystemProperty() {
        try {
            // 获取系统属性类
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // 获取get方法
            Method method = clazz.getMethod("get", String.class, String.class);
            // 尝试多个属性键名
            String[] keys = {
                    "ro.hardware",           // 硬件平台
                    "ro.board.platform",     // 主板平台
                    "ro.product.board",      // 产品主板
                    "ro.mediatek.platform",  // 联发科平台
                    "ro.arch"                // 架构
            };

            for (String key : keys) {
                String value = (String) method.invoke(null, key, "");
                if (!value.isEmpty()) {
                    return value.toUpperCase(); // 返回非空值
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Prefers the /proc/cpuinfo name and only reads system properties when that is empty. Both
     * helpers return empty strings on failure, so the result is never null.
     */
    public String GetPhoneCPUName() {
        String cpuName = readCpuInfoName();

        if (cpuName.isEmpty()){
            cpuName = getSystemProperty();
        }

        return cpuName.isEmpty() ? "" : cpuName;
    }

    /**
     * Activity.getDisplay exists only from API 30. On older devices this returns null and
     * setRefreshRate logs and does nothing.
     */
    private static Display.Mode GetCurrentDisplay(Activity activity) {
        // 仅适用于 API 30 (Android 11) 及以上版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return null;
        }
        Display display = activity.getDisplay();
        if (display == null){
            return null;
        }
        return display.getMode();
    }

    /**
     * Runs on the UI thread. It scans every supported mode of every display, keeps those with the
     * same physical resolution as the current mode, and picks the one whose refresh rate is
     * closest to the target. The choice is requested through preferredDisplayModeId, which the
     * system treats as a preference.
     */
    public void setRefreshRate(final float targetFrequency) {
        final Activity activity = getActivity();
        Log.i("PlatformTool", String.format("unity call setRefreshRate step1 %f", targetFrequency));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Display.Mode currentMode= GetCurrentDisplay(activity);
                    if (currentMode == null){
                        Log.e("PlatformTool", "current display is null");
                        return;
                    }

                    Window window = activity.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    Display[] displays = ((DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE)).getDisplays();
                    Log.i("PlatformTool", String.format("unity call setRefreshRate step2 displays length   %d", displays.length));
                    Display.Mode bestMode = null;
                    float minDiff = Float.MAX_VALUE;
                    for (Display display : displays) {
                        Display.Mode[] modes = display.getSupportedModes();
                        if (modes == null)
                        {
                            Log.i("PlatformTool", "unity call setRefreshRate step4 displays length modes==null ");
                            continue;
                        }

                        Log.i("PlatformTool", String.format("unity call setRefreshRate step3 modes length   %d", modes.length));
                        for (Display.Mode mode : modes) {
                            // The current mode is always skipped, so asking for the rate already
                            // in use moves to the nearest other mode. For example, with modes at
                            // 60, 90 and 120 Hz, current 60 and target 60, the result is 90
                            // (difference 30).
                            if (currentMode.getModeId() == mode.getModeId()){
                                continue;
                            }
                            // 确保分辨率与当前分辨率一致
                            if (mode.getPhysicalWidth() == currentMode.getPhysicalWidth() && mode.getPhysicalHeight() == currentMode.getPhysicalHeight()) {
                                // The strict less-than keeps the first mode found on a tie. For
                                // target 75 with 60 and 90 Hz modes both 15 away, whichever mode
                                // is listed first wins.
                                if (Math.abs(mode.getRefreshRate() - targetFrequency) < minDiff) {
                                    minDiff = Math.abs(mode.getRefreshRate() - targetFrequency);
                                    bestMode = mode;
                                }
                            }
                        }
                    }

                    if (bestMode != null) {
                        // Only the mode id is changed; the other window attributes read earlier
                        // are written back as they were.
                        params.preferredDisplayModeId = bestMode.getModeId(); // 设置最优模式

                        // 应用新设置
                        Log.i("PlatformTool", String.format("Successfully set frame rate to: %s", bestMode));
                        window.setAttributes(params);
                    } else {
                        Log.e("PlatformTool", "No supported mode found for target: " + targetFrequency);
                    }
                } catch (Exception e) {
                    Log.e("PlatformTool", "Failed to set refresh rate", e);
                }
            }
        });
    }

    /**
     * Meant to run after storage access is granted. It calls handleMediaContentChange(null) on the
     * existing manager and does nothing if StartScreenShotListen has never created one.
     */
    public void DoCallBack_READ_EXTERNAL_STORAGE_Granted() {
        if (screenShotListenManager != null) {
            screenShotListenManager.handleMediaContentChange(null);
        }

    }

    /**
     * Created lazily on the UI thread by StartScreenShotListen and then kept, so later start and
     * stop calls reuse the same manager.
     */
    ScreenShotListenManager screenShotListenManager = null;

    public void StartScreenShotListen() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check means repeated starts reuse one manager instead of creating
                // another.
                if (screenShotListenManager == null) {
                    // 创建截屏监听器
                    Activity activity = getActivity();
                    screenShotListenManager = ScreenShotListenManager.newInstance(activity);
                }

                // 开始监听
                screenShotListenManager.startListen();

                // A listener is set on every start call and replaces the previous one. Each shot
                // sends Unity's ScreenShotCallback a JSON array holding the single image path.
                screenShotListenManager.setListener(new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        Log.i("Unity", imagePath);
                        List<String> savePaths = new ArrayList<>();
                        savePaths.add(imagePath);
                        String infoJson = JsonTool.toStr(savePaths);
                        Log.i("Unity", "Android infoJson " + infoJson);
                        UnityPlayer.UnitySendMessage("PlatformTool", "ScreenShotCallback", infoJson);
                    }
                });
            }
        });
    }

    /**
     * Stops on the UI thread but keeps the manager, so a later StartScreenShotListen reuses it.
     */
    public void StopScreenShotListen() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 停止监听
                if (screenShotListenManager != null) {
                    screenShotListenManager.stopListen();
                }
            }
        });
    }

    public void StartScreenRecord(String savePath) {
        // The save path is stored in CommonUtil before GameActivity starts recording. Like
        // StopScreenRecord, this needs SetCurActivity to have run.
        CommonUtil.setmSavePath(savePath);
        gameActivity.StartRecord();
    }

    public void StopScreenRecord() {
        gameActivity.StopRecord();
    }

    /**
     * Stores size and rate in CommonUtil without checking them.
     */
    public void SetScreenrecordQuality(int size, int rate) {
        CommonUtil.setQuality(size, rate);
    }

    /**
     * From API 28 the long version code is read; it can carry a major version in its high 32 bits.
     * Before that the int field is read. A package that cannot be found gives 0.
     */
    public  long getAppVersionCode(Context context) {
        long versionCode = 0;
        try {
            PackageInfo pi = context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = pi.getLongVersionCode();
            } else {
                versionCode = pi.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", e.getMessage());
        }

        return versionCode;
    }

    /**
     * Reset to false at the start of each CheckDownloadObb and set only when the main expansion
     * file is found.
     */
    boolean isObbExist = false;

    public void CheckDownloadObb() {
        // Clearing first means a file found by an earlier check does not count until it is found
        // again.
        isObbExist = false;
        Context context = getActivity();
        // The file check runs only for package ids other than the two named in NotChineseRegion.
        // For those two ids needDownloadObb is false as well, so nothing more happens.
        if (NotChineseRegion(context)) {

            boolean isObbSplits = IsObbSplitsMetaData("isObbSplits", context);
            Log.i("Unity", "isObbSplits : " + isObbSplits);
            // When the manifest flag is false or missing, the method returns here and skips the
            // download step.
            if (!isObbSplits) {
                return;
            }

            // The long version code is narrowed to int for the file name. For codes that fit in 32
            // bits the number is unchanged.
            int versionCode = (int) getAppVersionCode(context);
            // 检查sd卡上obb文件是否存在
            String mainFileName = "main." + versionCode + "." + context.getPackageName() + ".obb";
            File checkFile = null;
            // Builds <storage>/Android/obb/<package>/main.<version>.<package>.obb. For example,
            // version 120 of package a.b looks for Android/obb/a.b/main.120.a.b.obb.
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            String seperator = File.separator;
            String externalFilePath = externalStorageDirectory
                    .toString() + seperator + "Android" +
                    seperator + "obb" + seperator;
            externalFilePath += context.getPackageName();
            String mainFilePath = externalFilePath + File.separator + mainFileName;
            checkFile = new File(mainFilePath);
            isObbExist = checkFile.exists();

        }

        if (needDownloadObb()) {
            ShowObbNotExitDialog();
            try {
                Looper.loop();
            } catch (Exception e) {
            }

        }
    }

    public void ShowObbNotExitDialog() {

    }

    /**
     * A missing metaData bundle throws on dereference and is caught, giving false. An absent key
     * gives getBoolean's default, which is also false.
     */
    public boolean IsObbSplitsMetaData(String key, Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Returns null when the bundle exists but has no such key, and an empty string when the bundle
     * is missing or the lookup throws. Callers must handle both.
     */
    public String GetMetaData(String key, Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * True only when the region check passes and the last CheckDownloadObb did not find the file.
     * Called before any check, it sees the initial false of isObbExist.
     */
    public boolean needDownloadObb() {

        return !isObbExist && NotChineseRegion(getActivity());
    }

    /**
     * Decides by exact application id only. It is false for the two listed ids and true for any
     * other id, even one that differs only by a suffix.
     */
    public boolean NotChineseRegion(Context context) {
        String applicationId = context.getPackageName();
        return !applicationId.equals("com.sydelix.g13002010.denacn.test") && !applicationId.equals("com.sydelix.g13002010.denacn");
    }


    //谷歌登录相关
    public boolean isGooglePgsSignIn() {
        // Always reports that no sign-in exists.
        return false;
    }

    public void onGooglePGSSignIn() {
        Log.i("Unity", "onGooglePGSSignIn ");
    }

    //谷歌成就相关
    public void onGooglePGSAchievementShow() {
        Log.e("Unity", "-----------------onGooglePGSAchievementShow");
    }

    public void onUnlockGoogleAchievement(String achievementId) {
        Log.e("Unity", "-----------------onUnlockGoogleAchievement    " + achievementId);
    }

    public void checkGooglePgsSignInSilently() {
        Log.i("Unity", "checkGooglePgsSignInSilently ");
    }


    //FB登录相关
    public void getFacebookLoginData() {
        Log.i("PlatformTool", "getFacebookLoginData---- ");
    }

    public void getFacebookFriendsList() {
    }

    /**
     * Holds the launch Uri from SetFromURLData until ClearUrlParam. GetUrlParam and HaveUrlParams
     * read it.
     */
    private Uri fromURLData = null;

    /**
     * Reads the data Uri of the intent that started the activity. When there is one, it is stored
     * and Unity's OnOpenAppFromBrower gets an empty message, so Unity must fetch the values with
     * GetUrlParam.
     */
    public void SetFromURLData() {
        Intent dataIntent = getActivity().getIntent();
        if (dataIntent == null) {
            return;
        }
        Uri data = dataIntent.getData();
        if (data == null) {
            return;
        }
        //获取地址栏数据
        data.getQueryParameterNames();
        fromURLData = data;
        Log.i("Unity", "SetFromURLData ............data : " + fromURLData);
        UnityPlayer.UnitySendMessage("PlatformTool", "OnOpenAppFromBrower", "");
    }

    public String GetUrlParam(String key) {
        Log.i("Unity", "GetUrlParam : " + key);
        if (fromURLData != null) {
            // getQueryParameter decodes the value and gives null for a key that is not present.
            // For "...?a=1", key "a" gives "1" and key "b" gives null, while no stored Uri at all
            // gives "".
            return fromURLData.getQueryParameter(key);
        }
        return "";
    }

    public boolean HaveUrlParams() {
        boolean ret = fromURLData != null;
        Log.i("Unity", "HaveUrlParams : " + ret);
        // Result is the same as ret, which is only computed for the log line.
        return fromURLData != null;
    }

    /**
     * Always returns true; only the stored Uri is dropped.
     */
    public boolean ClearUrlParam() {
        fromURLData = null;
        return true;
    }

    /**
     * The device counts as an emulator when the summed score reaches 4. One strong signal, such as
     * a known package or an emulator file worth 4 each, is enough on its own, while weaker signals
     * must add up.
     */
    private static final int EMULATOR_SCORE_THRESHOLD = 4;
    private static final String TAG = "PlatformTool";

    // 单项分数
    private static final int SCORE_BUILD_CONFIG_MAX = 4;
    /**
     * The Build and system-property checks each add at most 4, capped inside their methods. Many
     * matches in one area therefore weigh no more than one strong signal.
     */
    private static final int SCORE_SYSTEM_PROPERTIES_MAX = 4;
    private static final int SCORE_CPU_INFO = 2;
    private static final int SCORE_EMULATOR_FILES = 4;
    private static final int SCORE_X86_ABI = 2;
    private static final int SCORE_NO_SENSORS = 1;
    private static final int SCORE_PACKAGE = 4;
    private static final int SCORE_ANDROID_ID = 1;

    /**
     * Adds eight independent checks. For example, an x86 ABI (2) plus a cpuinfo match (2) reaches
     * 4 and gives true, while no sensors (1) plus a flagged Android id (1) gives 2 and false. A
     * null activity gives false before any check runs.
     */
    public boolean CheckIsSimulator() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        int score = 0;
        if (checkEmulatorPackages(activity)) score += SCORE_PACKAGE;
        score += checkBuildConfigScore();
        score += checkSystemPropertiesScore();
        if (checkCpuInfo()) score += SCORE_CPU_INFO;
        if (checkEmulatorFiles()) score += SCORE_EMULATOR_FILES;
        if (checkX86Abi()) score += SCORE_X86_ABI;
        if (checkNoSensors(activity)) score += SCORE_NO_SENSORS;
        if (isLikelyEmulatorAndroidId(activity)) score += SCORE_ANDROID_ID;
        boolean result = score >= EMULATOR_SCORE_THRESHOLD;
        Log.i("Unity", "CheckIsSimulator score=" + score + " result=" + result);
        return result;
    }

    /**
     * Stops at the first listed package that PackageManager resolves; NameNotFoundException means
     * the package is absent. From Android 11, package-visibility rules can hide packages not
     * declared in the manifest's queries, and those then look absent.
     */
    private static boolean checkEmulatorPackages(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        for (String pkg : EMULATOR_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    private int checkBuildConfigScore() {
        int score = 0;
        // Each Build field goes through safeLower, so null fields become empty strings and simply
        // fail every marker test.
        String fp = safeLower(android.os.Build.FINGERPRINT);
        String model = safeLower(android.os.Build.MODEL);
        String manu = safeLower(android.os.Build.MANUFACTURER);
        String brand = safeLower(android.os.Build.BRAND);
        String device = safeLower(android.os.Build.DEVICE);
        String product = safeLower(android.os.Build.PRODUCT);
        String hardware = safeLower(android.os.Build.HARDWARE);
        String board = safeLower(android.os.Build.BOARD);
        String host = safeLower(android.os.Build.HOST);
        String bootloader = safeLower(android.os.Build.BOOTLOADER);
        // Each of the nine if-statements below adds at most one point, whichever of its markers
        // match, and the total is capped at SCORE_BUILD_CONFIG_MAX.
        if (manu.contains("genymotion") || manu.contains("netease") || manu.contains("nox")) score++;
        if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for x86")
                || model.contains("droid4x") || model.contains("nox") || model.contains("app player") || model.contains("appplayer")) score++;
        if (hardware.contains("goldfish") || hardware.contains("ranchu") || hardware.contains("vbox86")
                || hardware.contains("android_x86") || hardware.equals("x86") || hardware.contains("nox")) score++;
        if (product.equals("sdk") || product.equals("google_sdk") || product.equals("sdk_x86")
                || product.equals("vbox86p") || product.contains("x86") || product.contains("nox")
                || product.contains("sdk_google_phone")) score++;
        if (board.contains("nox") || board.contains("goldfish") || board.contains("ranchu")
                || board.contains("android_x86") || board.contains("x86")) score++;
        // Any fingerprint containing "test-keys" also earns a point here, whatever the device.
        if (fp.startsWith("generic") || fp.startsWith("unknown") || fp.contains("vbox") || fp.contains("x86") || fp.contains("test-keys")) score++;
        // The generic brand-and-device test needs both fields to start with "generic". The other
        // device markers stand alone.
        if ((brand.startsWith("generic") && device.startsWith("generic")) || device.contains("generic_x86")
                || device.equals("x86") || device.contains("android_x86") || device.contains("x86")
                || device.contains("vbox86p") || device.contains("nox")) score++;
        if (host.contains("nox") || host.contains("ubuntu") || host.contains("build2")) score++;
        if (bootloader.contains("nox") || bootloader.contains("unknown")) score++;
        return Math.min(score, SCORE_BUILD_CONFIG_MAX);
    }

    private int checkSystemPropertiesScore() {
        // Each row is {property, expected}. A null expected value means the property only has to
        // exist with a non-empty value. Otherwise the lower-cased value must contain the expected
        // text; for example, ro.hardware "Ranchu64" matches "ranchu".
        String[][] props = {
                { "ro.kernel.qemu", "1" },
                { "ro.kernel.android.qemud", null },
                { "ro.kernel.qemu.gles", null },
                { "ro.hardware", "goldfish" },
                { "ro.hardware", "ranchu" },
                { "ro.hardware", "vbox86" },
                { "ro.hardware", "android_x86" },
                { "ro.hardware", "nox" },
                { "ro.product.name", "nox" },
                { "ro.product.name", "sdk" },
                { "ro.product.device", "generic" },
                { "ro.product.device", "x86" },
                { "ro.product.device", "nox" },
                { "ro.product.board", "x86" },
                { "ro.board.platform", "x86" },
                { "ro.product.model", "sdk" },
                { "ro.product.model", "emulator" },
                { "ro.product.model", "android sdk built for x86" },
                { "ro.product.model", "nox" },
                { "ro.product.manufacturer", "nox" },
                { "ro.bootloader", "unknown" },
                { "ro.bootmode", "unknown" },
                { "ro.build.host", "ubuntu" },
                { "ro.build.host", "build2" },
                { "ro.build.characteristics", "emulator" },
                { "ro.hardware.chipname", "intel" },
                { "ro.board.platform", "nox" },
                { "init.svc.qemud", null },
                { "init.svc.qemu-props", null },
                { "init.svc.noxd", null },
                { "qemu.hw.mainkeys", null },
                { "qemu.sf.fake_camera", null },
                { "qemu.sf.lcd_density", null },
                { "gsm.version.ril-impl", "android" },
        };
        int score = 0;
        for (String[] kv : props) {
            String name = kv[0];
            String value = kv[1];
            // Uses the single-key getSystemProperty, which returns an empty string on any failure,
            // so an unreadable property counts as absent.
            String current = getSystemProperty(name);
            if (current != null && !current.isEmpty()) {
                // Rows sharing a property name are tested separately, so one value can score more
                // than once if it contains several markers. The cap below bounds the total.
                if (value == null || safeLower(current).contains(value)) score++;
            }
        }
        return Math.min(score, SCORE_SYSTEM_PROPERTIES_MAX);
    }

    /**
     * True if any supported ABI name contains "x86", which includes x86_64. Any Throwable counts
     * as not flagged.
     */
    private boolean checkX86Abi() {
        try {
            if (Build.SUPPORTED_ABIS != null) {
                for (String a : Build.SUPPORTED_ABIS) {
                    if (a != null && a.toLowerCase().contains("x86")) return true;
                }
            }
        } catch (Throwable ignored) {}
        return false;
    }

    /**
     * Flags the device when the full sensor list is empty or no default accelerometer exists. A
     * missing SensorManager or any exception counts as not flagged.
     */
    private boolean checkNoSensors(Context ctx) {
        try {
            SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
            if (sm == null) return false;
            List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
            int count = list == null ? 0 : list.size();
            boolean hasAccel = (sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null);
            if (count == 0 || !hasAccel) return true;
        } catch (Exception ignored) {}
        return false;
    }

    private boolean isLikelyEmulatorAndroidId(Context ctx) {
        try {
            String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty ANDROID_ID, or one equal to the listed constant, counts as a signal.
            if (id == null || id.isEmpty() || "9774d56d682e549c".equals(id)) return true;
        } catch (Exception ignored) {}
        return false;
    }

    /**
     * Returns true at the first listed path that File.exists reports, so a single file is enough
     * to score the full SCORE_EMULATOR_FILES.
     */
    private static boolean checkEmulatorFiles() {
        String[] paths = {
                "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
                "/sys/qemu_trace", "/system/bin/qemu-props", "/dev/socket/genyd", "/dev/socket/baseband_genyd",
                "/system/bin/androVM-prop", "/system/bin/ttVM-prop", "/fstab.vbox86", "/init.vbox86.rc",
                "/ueventd.vbox86.rc", "/ueventd.android_x86.rc", "/x86.prop", "/fstab.ttVM_x86",
                "/init.ttVM_x86.rc", "/ueventd.ttVM_x86.rc", "/system/bin/nox", "/system/bin/nox-prop",
                "/system/bin/nox-vbox-sf", "/system/bin/nox-setprop", "/system/bin/noxd",
                "/system/lib/libnoxspeedup.so", "/system/lib/libnoxd.so", "/data/.noxarm",
                "/fstab.nox", "/init.nox.rc", "/ueventd.nox.rc", "/data/property/persist.nox.tk",
                "/system/bin/ldinit", "/system/bin/ldmountsf", "/system/lib/libldutils.so", "/system/bin/ldutil",
                "/system/etc/init.ldplayer.rc", "/system/bin/microvirt-prop", "/system/lib/libdroid4x.so",
                "/system/bin/windroyed", "/system/lib/libvbox86-runtime.so",
                "/mnt/windows/BstSharedFolder", "/data/bluestacks.prop",
        };
        for (String p : paths) {
            if (new java.io.File(p).exists()) return true;
        }
        return false;
    }

    private static String safeLower(String s) {
        // Maps null to "" so the contains and equals checks never throw. Lower-casing uses the
        // default locale.
        return s == null ? "" : s.toLowerCase();
    }

    private static boolean checkCpuInfo() {
        try (BufferedReader br = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = br.readLine()) != null) {
                String lower = line.toLowerCase();
                // Markers are matched as substrings of the lower-cased line, so any line
                // containing "amd" or "virtual" anywhere counts. The first such line ends the scan
                // with true.
                if (lower.contains("intel") || lower.contains("amd") || lower.contains("vbox")
                        || lower.contains("qemu") || lower.contains("virtual") || lower.contains("emulated")) {
                    return true;
                }
            }
        } catch (IOException ignored) {}
        return false;
    }

    /**
     * Shared by checkEmulatorPackages, which stops at the first installed entry, and
     * GetSimulatorInfos, which reports every installed entry.
     */
    private static final String[] EMULATOR_PACKAGES = {
            "com.google.android.launcher.layouts.genymotion",
            "com.bluestacks",
            "com.bluestacks.settings",
            "com.bluestacks.bluestackslocationprovider",
            "com.bluestacks.appsettings",
            "com.bignox.app",
            "com.bignox.launcher",
            "com.bignox.store",
            "com.vphone.launcher",
            "com.microvirt.guide",
            "com.microvirt.market",
            "com.microvirt.memuplay",
            "com.microvirt.launcher",
            "me.haima.helios",
            "com.windroy.launcher",
            "com.syd.IME",
            "com.kaopu001.tiantianvm",
            "com.kpzs.helpercenter",
            "com.android.development_settings",
            "com.netease.nie.yosemite",
            "com.netease.mumu.cloner",
            "com.mumu.launcher",
            "com.ldmnq.launcher3",
            "com.android.ld.appstore",
            "com.ld.yunphone",
            "com.android.flysilkworm",
    };

    /**
     * Keys must be upper case, because GetCPUModel trims and upper-cases the raw model before an
     * exact lookup, and the mapped value is returned as stored. Only an exact key matches:
     * "SM8250" and "SM8250AC" are separate entries, and a raw model with extra text finds neither.
     */
    private static final HashMap<String, String> CPU_MODEL_MAP = new HashMap<String, String>() {{
        // ========== 高通 Snapdragon 系列 ==========
        // Snapdragon 8 Gen 系列
        put("SM8750", "\u9a81\u9f998Elite");           // Snapdragon 8 Elite
        put("SM8650", "\u9a81\u9f998Gen3");            // Snapdragon 8 Gen 3
        put("SM8550", "\u9a81\u9f998Gen2");            // Snapdragon 8 Gen 2
        put("SM8475", "\u9a81\u9f998+Gen1");           // Snapdragon 8+ Gen 1
        put("SM8450", "\u9a81\u9f998Gen1");            // Snapdragon 8 Gen 1
        put("SM8350", "\u9a81\u9f99888");              // Snapdragon 888
        put("SM8350AC", "\u9a81\u9f99888+");           // Snapdragon 888+
        put("SM8250", "\u9a81\u9f99865");              // Snapdragon 865
        put("SM8250AC", "\u9a81\u9f99865+");           // Snapdragon 865+
        put("SM8150", "\u9a81\u9f99855");              // Snapdragon 855
        put("SM8150AC", "\u9a81\u9f99855+");           // Snapdragon 855+

        put("SM8550AB", "\u9a81\u9f998sGen3");         // Snapdragon 8s Gen 3
        put("SM7675", "\u9a81\u9f997sGen3");           // Snapdragon 7s Gen 3

        // 7 系列
        put("SM7550", "\u9a81\u9f997Gen3");            // Snapdragon 7 Gen 3
        put("SM7475", "\u9a81\u9f997+Gen2");           // Snapdragon 7+ Gen 2
        put("SM7450", "\u9a81\u9f997Gen2");            // Snapdragon 7 Gen 2
        put("SM7350", "\u9a81\u9f99780G");             // Snapdragon 780G
        put("SM7325", "\u9a81\u9f99778G");             // Snapdragon 778G
        put("SM7325AC", "\u9a81\u9f99778G+");          // Snapdragon 778G+
        put("SM7150", "\u9a81\u9f99730");              // Snapdragon 730
        put("SM7150AC", "\u9a81\u9f99730G");           // Snapdragon 730G

        // 6 系列
        put("SM6450", "\u9a81\u9f99695");              // Snapdragon 695
        put("SM6375", "\u9a81\u9f99680");              // Snapdragon 680
        put("SM6225", "\u9a81\u9f996804G");            // Snapdragon 680 4G

        // 4 系列
        put("SM4450", "\u9a81\u9f994Gen2");            // Snapdragon 4 Gen 2
        put("SM4375", "\u9a81\u9f994Gen1");            // Snapdragon 4 Gen 1

        // 代号映射
        put("KONA", "\u9a81\u9f99865");                // Snapdragon 865
        put("LAHAINA", "\u9a81\u9f99888");             // Snapdragon 888
        put("TARO", "\u9a81\u9f998Gen1");              // Snapdragon 8 Gen 1
        put("CAPE", "\u9a81\u9f998+Gen1");             // Snapdragon 8+ Gen 1
        put("KALAMA", "\u9a81\u9f998Gen3");            // Snapdragon 8 Gen 3
        put("SUN", "\u9a81\u9f998Elite");              // Snapdragon 8 Elite

        // ========== 联发科 MediaTek 系列 ==========
        put("MT6989", "\u5929\u73919300");             // Dimensity 9300
        put("MT6985", "\u5929\u73919200+");            // Dimensity 9200+
        put("MT6983", "\u5929\u73919200");             // Dimensity 9200
        put("MT6982", "\u5929\u73919000+");            // Dimensity 9000+
        put("MT6979", "\u5929\u73919000");             // Dimensity 9000

        put("MT6897", "\u5929\u73918300");             // Dimensity 8300
        put("MT6886", "\u5929\u73917200");             // Dimensity 7200
        put("MT6877", "\u5929\u7391920");              // Dimensity 920
        put("MT6875", "\u5929\u7391820");              // Dimensity 820
        put("MT6873", "\u5929\u7391800U");             // Dimensity 800U

        put("MT6853", "\u5929\u7391720");              // Dimensity 720
        put("MT6833", "\u5929\u7391700");              // Dimensity 700

        // Helio G 系列
        put("MT6768", "HelioG85");                // Helio G85
        put("MT6765", "HelioG35");                // Helio G35

        // ========== 华为 Kirin 系列 ==========
        put("KIRIN9010", "\u9e92\u9e9f9010");          // Kirin 9010
        put("KIRIN9000", "\u9e92\u9e9f9000");          // Kirin 9000
        put("KIRIN9000E", "\u9e92\u9e9f9000E");        // Kirin 9000E
        put("KIRIN9000S", "\u9e92\u9e9f9000S");        // Kirin 9000S
        put("KIRIN985", "\u9e92\u9e9f985");            // Kirin 985
        put("KIRIN980", "\u9e92\u9e9f980");            // Kirin 980
        put("KIRIN970", "\u9e92\u9e9f970");            // Kirin 970
        put("KIRIN960", "\u9e92\u9e9f960");            // Kirin 960
        put("KIRIN710", "\u9e92\u9e9f710");            // Kirin 710

        // ========== 三星 Exynos 系列 ==========
        put("EXYNOS2400", "Exynos2400");          // Exynos 2400
        put("EXYNOS2200", "Exynos2200");          // Exynos 2200
        put("EXYNOS2100", "Exynos2100");          // Exynos 2100
        put("EXYNOS990", "Exynos990");            // Exynos 990
        put("EXYNOS980", "Exynos980");            // Exynos 980
        put("EXYNOS9820", "Exynos9820");          // Exynos 9820
        put("EXYNOS9810", "Exynos9810");          // Exynos 9810
    }};

    public void OpenAppStore(String thirdAppPackageName, String marketPackageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + thirdAppPackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(marketPackageName);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Activity activity = getActivity();
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the installed packages from EMULATOR_PACKAGES first, then those caller-given paths
     * that exist. For example, one package and two existing paths give a three-element array.
     * Nothing found gives an empty array, and an exception escaping the checks leaves the result
     * null.
     */
    public String[] GetSimulatorInfos(String[] paths) {
        Context context = getActivity();
        String[] detectedEmulators = null;

        try {
            PackageManager pm = context.getPackageManager();

            // 检查已安装的包
            List<String> foundPackages = new ArrayList<>();
            for (String packageName : EMULATOR_PACKAGES) {
                try {
                    pm.getPackageInfo(packageName, 0);
                    foundPackages.add(packageName);
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }

            // 检查文件路径
            List<String> foundPaths = new ArrayList<>();
            // A null paths array is allowed and just skips the file checks.
            if (paths != null) {
                for (int i = 0; i < paths.length; i++) {
                    File file = new File(paths[i]);
                    if (file.exists()) {
                        foundPaths.add(paths[i]);
                    }
                }
            }

            // 合并结果
            int totalLength = foundPackages.size() + foundPaths.size();
            detectedEmulators = new String[totalLength];
            int index = 0;

            // Packages fill the array before paths, so the caller can rely on that order.
            for (String pkg : foundPackages) {
                detectedEmulators[index++] = pkg;
            }
            for (String path : foundPaths) {
                detectedEmulators[index++] = path;
            }

            for (int i = 0; i < detectedEmulators.length; i++) {
                Log.i("Unity", detectedEmulators[i]);
            }

        } catch (Exception e) {
            Log.i("Unity", "GetSimulatorInfos error : " + e.getMessage());
        }

        return detectedEmulators;
    }

    /**
     * This and the permission methods below only forward to PermissionUtil. Callback-name strings
     * go through unchanged, and some calls pass the current activity while others pass only the
     * arguments.
     */
    public boolean permissionIsDenied(String permission) {
        return PermissionUtil.permissionIsDenied(getActivity(), permission);
    }

    public void openPermissionSetting() {
        PermissionUtil.openPermissionSetting(getActivity());
    }

    public void openNotificationSetting() {
        PermissionUtil.openNotificationSetting(getActivity());
    }

    public void openInstallAppSetting() {
        PermissionUtil.openInstallAppSetting(getActivity());
    }

    public boolean needShowConfirmWin(String permission) {
        return PermissionUtil.needShowConfirmWin(getActivity(), permission);
    }

    public void requestPermissions(String permission) {
        PermissionUtil.requestPermissions(getActivity(), permission);
    }

    public boolean needShowWRConfirmWin() {
        return PermissionUtil.needShowWRConfirmWin(getActivity());
    }

    public void requestWRPermissions() {
        PermissionUtil.requestWRPermissions(getActivity());
    }

    /**
     * All eight arguments go through unchanged, including the Unity callback names used when
     * isCallBackUnity is true.
     */
    public void showDialog(String title, String message, boolean hasNegative, String cancelText, String sureText, boolean isCallBackUnity, String cancelFuncName, String sureFuncName) {
        PermissionUtil.ShowDialog(title, message, hasNegative, cancelText, sureText, isCallBackUnity, cancelFuncName, sureFuncName);
    }

    public void reqLocationPermission(String denyCallback, String grantCallback) {
        PermissionUtil.reqLocationPermission(denyCallback, grantCallback);
    }

    public void reqRecordPermission(String denyCallback, String grantCallback) {
        PermissionUtil.reqRecordPermission(denyCallback, grantCallback);
    }

    public void reqLocationRecordPermission() {
        PermissionUtil.reqLocationRecordPermission();
    }

    public boolean isOpenSpecifiedPermission(String permission) {
        return PermissionUtil.isOpenSpecifiedPermission(permission);
    }

    public boolean isShouldShowRequestPermissionRationale(String permission) {
        return PermissionUtil.isShouldShowRequestPermissionRationale(permission);
    }

    public void reqSpecifiedPermission(String permission, String denyCallback, String grantCallback) {
        PermissionUtil.reqSpecifiedPermission(permission, denyCallback, grantCallback);
    }

    /**
     * True if either the PC-experience feature or the Chrome OS container feature is present.
     */
    public boolean isAndroidOnPCPlatform() {
        return isAndroidOnPC() || isArcOnPc();
    }

    // 在系统里真正地支持Android on PC 体验
    public boolean isAndroidOnPC() {
        Activity activity = getActivity();
        PackageManager manager = activity.getPackageManager();
        // hasSystemFeature needs no permission and only reports what the device declares.
        return manager.hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");
    }

    // ARC（Android Runtime for Chrome）是指Chrome OS中的Android容器运行时环境。它允许Android应用程序在Chrome OS上运行，使用户可以在Chrome OS设备上使用Android应用程序
    public boolean isArcOnPc() {
        Activity activity = getActivity();
        PackageManager manager = activity.getPackageManager();
        return manager.hasSystemFeature("org.chromium.arc");
    }

    /**
     * 判断定位服务是否开启
     *
     * @return true 表示开启
     */
    public boolean isLocServiceEnable() {
        return LocationUtils.isLocServiceEnable();
    }

    //locationCallBackStr UnitySendMessage,经纬度会以字符串'|'分割:latitude|longitude
    public void RequestLocation(final String locationCallBackStr) {
        // This method only sets the callback on the LocationUtils singleton. Each reported fix is
        // sent to the Unity method named by locationCallBackStr on the PlatformTool object, and
        // address results are ignored.
        LocationUtils utils = LocationUtils.getInstance(getActivity());
        utils.setAddressCallback(new LocationUtils.AddressCallback() {
            @Override
            public void onGetLocation(double latitude, double longitude) {
                // 获取当前经纬度坐标  latitude(纬度)  longitude(经度)
                String retStr = latitude + "|" + longitude;
                // The doubles are joined with default Java formatting; for example, 31.2 and 121.5
                // give "31.2|121.5".
                UnityPlayer.UnitySendMessage("PlatformTool", locationCallBackStr, retStr);
            }

            @Override
            public void onGetAddress(Address address) {
            }
        });
    }

    public void CheckIsCutScreen() {
        // Always sends "1" to NotifyIsCutScreen, whatever the device.
        UnityPlayer.UnitySendMessage("PlatformTool","NotifyIsCutScreen",String.valueOf(1));
    }

    public void SetLang(int lang){
    }

    public void showLCMAgreementByType(int type) {
    }

    public void GC_GoToInGoogleApplicationEvaluation() {
        try{
            // Only writes a log line.
            Log.i(TAG_GC, "GC_GoToInApplicationEvaluation >> 方法调用结束");
        }
        catch(ActivityNotFoundException e){
            Log.e(TAG_GC,"GC_GoToInGoogleApplicationEvaluation: ", e);
        }

    }

    public void GC_ShowStoreReviewsByJumpToStoreOC(String storePackageName){
        try {
            Activity activity = getActivity();
            // The market link always points to this app's own package. storePackageName picks
            // which store app opens it, not which app is shown.
            Uri uri=Uri.parse("market://details?id="+activity.getPackageName());
            Log.i(TAG_GC, "GC_ShowStoreReviewsByJumpToStoreOC: getPackageName: "+activity.getPackageName());
            Log.i(TAG_GC, "GC_ShowStoreReviewsByJumpToStoreOC: storePackageName: "+storePackageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // setPackage limits the intent to that store. If it is missing,
            // ActivityNotFoundException is caught and logged; other exceptions are not caught
            // here.
            intent.setPackage(storePackageName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }catch (ActivityNotFoundException e){
            Log.e(TAG_GC, "GC_ShowStoreReviewsByJumpToStoreOC: ", e);
        }
    }
    
    /**
     * Last size and orientation sent to Unity. tryUpdateToUnity compares new data against it, so
     * repeated callbacks with unchanged data send nothing.
     */
    private ScreenData mNotifiedScreenData = null;

    /**
     * Value holder for width, height and Configuration orientation. Only equals is used, for the
     * duplicate check in tryUpdateToUnity.
     */
    private static class ScreenData {
        public ScreenData(int x, int y, int orientation) {
            this.x = x;
            this.y = y;
            this.orientation = orientation;
        }

        public int x;
        public int y;
        public int orientation;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ScreenData that = (ScreenData) o;

            // All three fields must match. A change in orientation alone, with the same size,
            // still counts as new data.
            return x == that.x && y == that.y && orientation == that.orientation;
        }
    }

    private ScreenData getCurrent(Activity act){
        if(act == null)   return null;

        int curWidth=0;
        int curHeight=0;

        // Configuration orientation, where 1 is portrait and 2 is landscape.
        int curOrientation = act.getResources().getConfiguration().orientation;

        // currentWindowMetrics / realSize
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // From API 30, the current window bounds are used, which follow split-screen and
            // free-form window sizes. Earlier versions use the full display real size instead.
            android.view.WindowMetrics wm = act.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = wm.getBounds();
            curWidth = bounds.width();
            curHeight = bounds.height();
            return new ScreenData(curWidth, curHeight,curOrientation);   
        }
        else {
            Point realSize = new Point();
            act.getWindowManager().getDefaultDisplay().getRealSize(realSize);

            curWidth = realSize.x;
            curHeight = realSize.y;
            return new ScreenData(curWidth, curHeight,curOrientation);
        }
    }

    private void tryUpdateToUnity(Activity act)
    {
        // A null activity gives null, and the update is skipped with a log line.
        ScreenData newData = getCurrent(act);

        if(newData == null)
        {
            Log.i("PlatformTool","tryUpdateToUnity: Skip update screen data to unity while current size null.");
            return;
        }

        if(mNotifiedScreenData != null)
        {
            if(mNotifiedScreenData.equals(newData))
            {
                Log.i("PlatformTool","tryUpdateToUnity: Skip update screen data to unity.");
                return;
            }
        }

        // Stored before sending, so if the same data arrives again right after, the comparison
        // above filters it out. For example, rotating from 1080 x 2400 portrait to 2400 x 1080
        // landscape sends once, and a repeated callback with the same values sends nothing.
        mNotifiedScreenData = newData;

        OnAndroidScreenSizeChanged(newData);
    }

    private void OnAndroidScreenSizeChanged(ScreenData newData)
    {
        if(newData==null)  return;

        Log.i("PlatformTool",String.format("OnAndroidScreenSizeChanged: x=%d, y=%d, orientation=%d",newData.x,newData.y,newData.orientation) );
        // Unity receives "x|y|orientation", for example "2400|1080|2".
        UnityPlayer.UnitySendMessage("PlatformTool", "OnScreenSizeChanged", newData.x + "|" + newData.y + "|" + newData.orientation);
    }

    public void onConfigurationChanged(Activity act, Configuration newConfig)
    {
        Log.d("PlatformTool", "onConfigurationChanged: " + "Configuration changed");
        // newConfig is not read; current values are taken from the activity instead.
        tryUpdateToUnity(act);

    }

    public void onResume(Activity act)
    {
        Log.d("PlatformTool", "onResume: Check screen size");
        // Sends any change made since the last update. If nothing has changed, nothing is sent.
        tryUpdateToUnity(act);
    }

    public int GetBuildSDKINT() {
        // Returns the runtime API level of the device, not the level the app was built against.
        return Build.VERSION.SDK_INT;
    }

    public String GetCPUModel() {
        String rawModel = "";

        // 优先使用 SOC_MODEL（API 31+）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12+
            rawModel = Build.SOC_MODEL;
        }

        /*
        如果 SOC_MODEL 为空，说明：
        - 设备运行的是 Android 12 之前的版本
        - SOC_MODEL 返回空字符串或 "UNKNOWN"
        */
        if (rawModel == null || rawModel.isEmpty() || rawModel.equals("unknown") || rawModel.equals("UNKNOWN")){
            // This first fallback treats both "unknown" and "UNKNOWN" as empty. The later checks
            // compare only with lower-case "unknown".
            rawModel = getSystemProperty("ro.hardware.chipname");
        }

        if (rawModel == null || rawModel.isEmpty() || rawModel.equals("unknown")){
            rawModel = getSystemProperty("ro.board.platform");
        }

        // 尝试从 /proc/cpuinfo 读取 Hardware 字段
        if (rawModel == null || rawModel.isEmpty() || rawModel.equals("unknown")) {
            // Uses only a line starting with "Hardware", unlike readCpuInfoName, which also
            // accepts "model name".
            rawModel = getCpuInfoHardware();
        }

        // 使用 Build.HARDWARE
        if (rawModel == null || rawModel.isEmpty() || rawModel.equals("unknown")) {
            // Last resort, used whatever Build.HARDWARE contains.
            rawModel = Build.HARDWARE;
        }

        // 获取厂商信息
        String manufacturer = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Only read from API 31; on older devices it stays empty and no prefix is added.
            manufacturer = Build.SOC_MANUFACTURER;
        }

        // 标准化型号字符串并映射到友好名称
        String modelKey = rawModel.trim().toUpperCase();

        // 尝试精确匹配
        String friendlyName = CPU_MODEL_MAP.get(modelKey);
        // The lookup key is trimmed and upper-cased, so "sm8550 " finds key "SM8550". The raw
        // value keeps its original case and spacing when returned below.
        if (friendlyName != null) {
            return friendlyName;
        }

        // 未找到映射，返回原始型号（附加厂商信息如果有）
        if (manufacturer != null && !manufacturer.isEmpty() && !manufacturer.equals("unknown") && !manufacturer.equals("UNKNOWN")) {
            // For example, a raw model "xyz" that is not in the map, with manufacturer "ABC",
            // gives "ABC xyz". An empty or unknown manufacturer gives just "xyz".
            return manufacturer + " " + rawModel;
        }

        return rawModel;
    }


    /**
     * 通过反射读取系统属性
     */
    private String getSystemProperty(String propName) {
        String value = "";
        try {
            Class<?> sysPropClass = Class.forName("android.os.SystemProperties");
            java.lang.reflect.Method getMethod = sysPropClass.getMethod("get", String.class, String.class);
            // SystemProperties.get returns the given default "" for a missing key. Any reflection
            // failure is swallowed, so the method never returns null.
            Object result = getMethod.invoke(null, propName, "");
            if (result != null) {
                value = (String) result;
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 从 /proc/cpuinfo 读取 Hardware 字段
     */
    private String getCpuInfoHardware() {
        String hardware = "";
        try (java.io.BufferedReader reader = new java.io.BufferedReader(
                new java.io.FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Only lines that begin with "Hardware" count, and the first one with a colon ends
                // the scan.
                if (line.startsWith("Hardware")) {
                    int colonIndex = line.indexOf(':');
                    if (colonIndex >= 0) {
                        hardware = line.substring(colonIndex + 1).trim();
                        break;
                    }
                }
            }
        } catch (java.io.IOException e) {
            // A read failure is logged as a warning and gives an empty string, which leads
            // GetCPUModel to fall back to Build.HARDWARE.
            Log.w(TAG, "getCpuInfoHardware failed: " + e.getMessage());
        }
        return hardware;
    }

    public void CheckGooglePermissions() {

    }
}
