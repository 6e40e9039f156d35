/*
 * Runs the Android runtime-permission prompts for a Unity game and reports results back to the
 * Unity object "PlatformTool" through UnitySendMessage. A first-run notice and a storage gate
 * block the main thread inside a nested Looper.loop until a MyHandler message ends it. One-time
 * camera, phone-state and voice checks remember what they have already shown in the
 * "permissionCheck" SharedPreferences file. Static fields link each request method to the later
 * onRequestPermissionsResult or onActivityResult call: the stored activity, the OnSucc handlers,
 * requestedPermission and the two callback names. The host Activity must forward both of those
 * callbacks here.
 */
package com.solbenor.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;
import com.solbenor.plugins.ui.GameActivity;
import com.solbenor.unity_android_plugin.R;

import java.util.ArrayList;

// 動態詢問權限,
public class PermissionUtil {
    /**
     * Set by reCheckVoicePermission so its dialog appears at most once per process; it is not
     * persisted and starts false again after a restart.
     */
    static boolean isCheckVoice = false;
    /**
     * Assigned only in ShowStartCheckPermissionDialog; the storage, voice, camera and phone-state
     * checks and saveVal read it, so that method must run first.
     */
    private static Activity activity;
    /**
     * Used by doFirstCheck and doCheck for the read/write storage request.
     */
    public static final int MY_PERMISSIONS_REQUEST_RECORD_READ_WRITE = 1001;
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 1003;
    public static final int MY_PERMISSIONS_REQUEST_PHONE_STATE = 1004;
    private static final String TAG = "Unity";
    /**
     * Shared by requestPermissions and requestWRPermissions; onRequestPermissionsResult answers
     * this code through OnPermissionReqFin.
     */
    public static int My_PERMISSION_REQUEST_ALL=2001;

    // 開始詢問前(因為有些人憑著直覺按 不要)，先跳視窗告知
    public static void ShowStartCheckPermissionDialog(Activity activity) {
        // Stored before either early return, so the later checks have an Activity even when no
        // dialog is shown.
        PermissionUtil.activity = activity;
        // Returns without showing anything or writing "isChecked" when NotChineseRegion gives
        // false.
        if (PlatformTool.getInstance().NotChineseRegion(GameActivity.activity()) == false) {
            return;
        }

        activity.getSharedPreferences("permissionCheck", Context.MODE_PRIVATE);
        // 檢查過 就直接跳過
        if (getAndSaveVal(activity, "isChecked")) {
            return;
        }

        // Handler() binds to the calling thread's Looper, so it must be built on the thread that
        // runs the nested loop below.
        mHandler = new MyHandler();
        // Not cancelable, so only a button closes it: OK posts the message that ends the nested
        // loop, and EXIT finishes the activity.
        new AlertDialog.Builder(GameActivity.activity())
                .setIcon(R.drawable.app_icon)
                .setTitle(R.string.permission_req_title)
                .setMessage(R.string.permission_req_msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Message msg = mHandler.obtainMessage();
                        mHandler.sendMessage(msg);
                    }
                })
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.activity.finish();
                    }
                })
                .create()
                .show();
        // Blocks here while still dispatching UI events, so the dialog stays usable; MyHandler's
        // throw lands in this catch, which also swallows any other exception, and then the method
        // returns.
        try {
            Looper.loop();
        } catch (Exception exception) {

        }
    }

    /**
     * Set by startPermissionCheck; doFirstCheck and permissionCheck call it once both storage
     * permissions are granted.
     */
    private static ICheckPermissionHandler checkPermissionHandler;

    /**
     * Either calls OnSucc at once or starts the system request and returns without waiting.
     */
    public static void startPermissionCheck(ICheckPermissionHandler handler) {
        checkPermissionHandler = handler;
        doFirstCheck();
    }

    /**
     * One callback with no arguments, shared by the storage, voice, camera and phone-state flows.
     * Some paths call it while the permission is still denied, such as the voice dialog's deny
     * button, so it signals that the flow may go on, not that access was granted.
     */
    public interface ICheckPermissionHandler {
        public void OnSucc();
    }

    // -----------------------------------------------------------------------
    private static void permissionCheck() {
        // Runs when the user comes back from the settings page opened by doCheck; both permissions
        // must be granted to pass.
        boolean readDenied = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED;
        boolean writeDenied = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED;

        // A fresh handler for this dialog's nested loop; reCheckVoicePermission later reuses
        // whatever handler is stored here.
        mHandler = new MyHandler();

        // 權限都允許
        if (readDenied == false && writeDenied == false) {
            if (checkPermissionHandler != null) {
                checkPermissionHandler.OnSucc();
            }
        } else {
            // Retry calls doCheck and then ends the nested loop. If doCheck opens settings, the
            // return trip calls permissionCheck again, so the cycle repeats until both permissions
            // are granted or the user taps the deny button, which finishes the activity.
            new AlertDialog.Builder(activity)
                    .setTitle("錯誤: 請求許可被拒絕")
                    .setMessage("若您拒絕提供此權限，將無法進入遊戲。請允許這些項目：\n" +
                            "存取檔案：需要此權限下載更新與讀取資源\n")
                    .setCancelable(false)
                    .setPositiveButton("重試", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doCheck();
                            Message msg = mHandler.obtainMessage();
                            mHandler.sendMessage(msg);
                        }
                    })
                    .setNegativeButton("拒絕", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            PermissionUtil.activity.finish();
                        }
                    })
                    .create()
                    .show();
            try {
                Looper.loop();
            } catch (Exception exception) {

            }
        }
    }

    /**
     * No explanation dialog on this first pass: if either permission is denied, the system prompt
     * opens directly with code 1001.
     */
    private static void doFirstCheck() {
        // 檢查權限
        boolean readDenied = ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED;
        boolean writeDenied = ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_DENIED;

        // 權限都允許
        if (readDenied == false && writeDenied == false) {
            if (checkPermissionHandler != null) {
                checkPermissionHandler.OnSucc();
            }
        } else {
            // first time check, directly show dialog
            ActivityCompat.requestPermissions(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_RECORD_READ_WRITE);
        }
    }
    // 檢查權限
    private static void doCheck() {
        // Rationale is true only after an earlier denial without "don't ask again". Both true
        // means the app asks again. Otherwise, for example when write was refused with "don't ask
        // again", the app details settings page opens instead.
        boolean showReadRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE");
        boolean showWriteRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (showReadRationale && showWriteRationale) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_RECORD_READ_WRITE);
        } else {
            // 進入設定頁面
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            // Started for a result with REQ_PERMISSION_SETTING, so onActivityResult runs
            // permissionCheck again when the user returns.
            activity.startActivityForResult(intent, REQ_PERMISSION_SETTING);
        }
    }

    // -----------------------------------------------------------------------
    // 在 Activity 覆寫該方法, 取得授權結果
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The host Activity forwards its own callback here; branches are chosen by request code
        // alone.
        Log.i(TAG, "onRequestPermissionsResult requestCode : " + requestCode);
        // The platform delivers empty arrays when the request interaction is interrupted, and
        // nothing is reported then.
        if (permissions == null || permissions.length == 0) {
            Log.i(TAG, "onRequestPermissionsResult permissions.length = 0 ");
            return;
        }

        // The reported flag comes from a fresh checkSelfPermission on permissions[0], not from
        // grantResults, so a two-permission request such as requestWRPermissions reports only its
        // first entry, as "flag#permissionName".
        if (requestCode == My_PERMISSION_REQUEST_ALL) {
            boolean status = ContextCompat.checkSelfPermission(GameActivity.activity(), permissions[0]) == PackageManager.PERMISSION_DENIED;
            if (status) {
                UnityPlayer.UnitySendMessage("PlatformTool", "OnPermissionReqFin", "true#" + permissions[0]);
            }else {
                UnityPlayer.UnitySendMessage("PlatformTool", "OnPermissionReqFin", "false#" + permissions[0]);
            }
        } else if(requestCode == SDK_PERMISSION_REQUEST) {
            // Two-item result with fine location first, from reqLocationPermission. The outcome
            // follows grantResults[0] alone, so fine denied and coarse granted fires the deny
            // callback.
            if(grantResults.length == 2 &&
                permissions.length == 2 &&
                permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    // An empty stored name sends nothing; null arguments were stored as "", so
                    // they are skipped too.
                    if(!"".equals(SDK_PERMISSION_DENY_CALLBACK)) UnityPlayer.UnitySendMessage("PlatformTool", SDK_PERMISSION_DENY_CALLBACK, "");
                } else if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(!"".equals(SDK_PERMISSION_GRANT_CALLBACK)) UnityPlayer.UnitySendMessage("PlatformTool", SDK_PERMISSION_GRANT_CALLBACK, "");
                }
            } else if(grantResults.length == 1 &&
                permissions.length == 1 &&
                requestedPermission.equals(permissions[0])) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    if(!"".equals(SDK_PERMISSION_DENY_CALLBACK)) UnityPlayer.UnitySendMessage("PlatformTool", SDK_PERMISSION_DENY_CALLBACK, "");
                } else if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(!"".equals(SDK_PERMISSION_GRANT_CALLBACK)) UnityPlayer.UnitySendMessage("PlatformTool", SDK_PERMISSION_GRANT_CALLBACK, "");
                }
            }
            else {
                // Any other shape, such as the three-item result of reqLocationRecordPermission,
                // is only logged.
                Log.i(TAG, "onRequestPermissionsResult requestCode : " + "3------------");
            }
        }
        else if (requestCode == 4444) {
            boolean status = ContextCompat.checkSelfPermission(GameActivity.activity(), permissions[0]) == PackageManager.PERMISSION_GRANTED;
            if (status) {
                PlatformTool.getInstance().DoCallBack_READ_EXTERNAL_STORAGE_Granted();
            }
        }
    }

    /**
     * Used by doCheck's settings trip.
     */
    public static int REQ_PERMISSION_SETTING = 1002;

    /**
     * Only code 1002 is handled; startAppSettings uses 5001, so its return triggers no re-check.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_PERMISSION_SETTING) {
            permissionCheck();
        }
    }

    // 以下是要只再跳一次的
    static ICheckPermissionHandler voicePermmisionHandler;
    /**
     * Stored so reCheckCameraPermission can call it later.
     */
    private static ICheckPermissionHandler cameraPermmisionHandler;
    private static ICheckPermissionHandler readPhoneStatePermmisionHandler;


    /**
     * Marks "isVoiceChecked" on every call. OnSucc fires when the check ran before or the
     * microphone is granted, so the first call with the microphone denied returns with no
     * callback. reCheckVoicePermission uses the same stored handler.
     */
    public static void checkVoicePermission(ICheckPermissionHandler handler) {
        voicePermmisionHandler = handler;
        boolean hasChecked = getAndSaveVal(activity, "isVoiceChecked");
        boolean denied = ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_DENIED;
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.RECORD_AUDIO");
        // Sent on every call, before the granted/checked decision.
        UnityPlayer.UnitySendMessage("PlatformTool","GetMicroPhoneStatus","");
        // 檢查過 就跳過
        if (hasChecked || !denied) {
            if (voicePermmisionHandler != null) {
                voicePermmisionHandler.OnSucc();
            }
        }
    }

    /**
     * Shows its dialog only when it has not run this process, the microphone is denied and the
     * rationale flag is true; every other case calls OnSucc immediately.
     */
    public static void reCheckVoicePermission() {
        boolean denied = ContextCompat.checkSelfPermission(activity, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_DENIED;
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.RECORD_AUDIO");

        // 直接顯示提示
        if (!isCheckVoice && denied && showRationale) {
            isCheckVoice = true;
            // Does not create a handler: its buttons post to the mHandler left by an earlier
            // ShowStartCheckPermissionDialog or permissionCheck.
            new AlertDialog.Builder(activity)
                    .setTitle("錯誤: 請求許可被拒絕")
                    .setMessage("若您拒絕提供此權限，將影響無法使用部分功能，或您可之後於設定>應用程式內開啟權限。\n錄音：需要此權限於遊戲內使用語音功能\n")
                    .setCancelable(false)
                    .setPositiveButton("重試", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // The message that follows ends the nested loop, which does not wait
                            // for the permission result.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD);

                            Message msg = mHandler.obtainMessage();
                            mHandler.sendMessage(msg);
                        }
                    })
                    .setNegativeButton("拒絕", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining still calls OnSucc, so the caller continues without the
                            // microphone.
                            if (voicePermmisionHandler != null) {
                                voicePermmisionHandler.OnSucc();
                            }

                            Message msg = mHandler.obtainMessage();
                            mHandler.sendMessage(msg);
                        }
                    })
                    .create()
                    .show();
            try {
                Looper.loop();
            } catch (Exception exception) {

            }
        } else {
            if (voicePermmisionHandler != null) {
                voicePermmisionHandler.OnSucc();
            }
        }
    }


    /**
     * The parameter shadows the field and is assigned to it, so both OnSucc calls reach the same
     * handler. "isCameraChecked" is marked on every call, so only the first call with the camera
     * denied opens the system prompt (code 1003); later calls go straight to OnSucc whatever the
     * grant state.
     */
    public static void checkCameraPermission(ICheckPermissionHandler cameraPermmisionHandler) {
        PermissionUtil.cameraPermmisionHandler = cameraPermmisionHandler;
        boolean denied = ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_DENIED;

        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.CAMERA");

        // Marked even when the camera is already granted, so a first call that finds it granted
        // uses up the single prompt.
        boolean hasChecked = getAndSaveVal(activity, "isCameraChecked");
        if (!hasChecked && denied) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA},
                    MY_PERMISSIONS_REQUEST_CAMERA);
        } else {
            if (cameraPermmisionHandler != null) {
                cameraPermmisionHandler.OnSucc();
            }
        }
    }

    /**
     * Calls the stored handler without looking at the camera state.
     */
    static void reCheckCameraPermission() {
        if (cameraPermmisionHandler != null) {
            cameraPermmisionHandler.OnSucc();
        }
    }

    /**
     * Same one-prompt pattern as the camera check, with key "isReadPhoneStateChecked" and code
     * 1004.
     */
    public static void checkReadPhonePermission(ICheckPermissionHandler handler) {

        PermissionUtil.readPhoneStatePermmisionHandler = handler;
        boolean denied = ContextCompat.checkSelfPermission(activity, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_DENIED;
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_PHONE_STATE");
        boolean hasChecked = getAndSaveVal(activity, "isReadPhoneStateChecked");

        if (!hasChecked && denied) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE},
                    MY_PERMISSIONS_REQUEST_PHONE_STATE);
        } else {
            if (readPhoneStatePermmisionHandler != null) {
                readPhoneStatePermmisionHandler.OnSucc();
            }
        }

    }

    /**
     * Calls the stored handler without looking at the phone-state permission.
     */
    static void reCheckReadPhoneStatePermission() {
        if (readPhoneStatePermmisionHandler != null) {
            readPhoneStatePermmisionHandler.OnSucc();
        }
    }

    // 獲取值同時儲存值 (一定要有看到過才算)

    static boolean getAndSaveVal(Activity activity, String sKey) {
        // Returns the previous value and leaves true stored. For "isCameraChecked", the first call
        // finds it missing and returns false, and every later call returns true. apply() updates
        // the in-memory values at once, so the next read already sees true.
        SharedPreferences p = activity.getSharedPreferences("permissionCheck", Context.MODE_PRIVATE);
        boolean isChecked = p.getBoolean(sKey, false);
        SharedPreferences.Editor e = p.edit();
        e.putBoolean(sKey, true);
        e.apply();
        return isChecked;
    }

    // 儲存 val

    static void saveVal(String sKey) {
        // Sets the key in the same "permissionCheck" file without reading it; relies on the static
        // activity.
        SharedPreferences p = activity.getSharedPreferences("permissionCheck", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = p.edit();
        e.putBoolean(sKey, true);
        e.apply();
    }

    /**
     * Two pseudo names are answered by other APIs: "android.permission.NOTIFICATION" checks
     * whether notifications are enabled, and REQUEST_INSTALL_PACKAGES checks
     * canRequestPackageInstalls. Any other name goes through checkSelfPermission.
     */
    public static boolean permissionIsDenied(Activity activity, String permission) {
        try
        {
            boolean granted = true;
            if (permission.equals("android.permission.NOTIFICATION"))
            {
                granted = NotificationManagerCompat.from(activity).areNotificationsEnabled();
            }
            else if (permission.equals("android.permission.REQUEST_INSTALL_PACKAGES"))
            {
                PackageManager  packageManager = activity.getPackageManager();
                granted = packageManager.canRequestPackageInstalls();
            }
            else
            {
                granted = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
            }
            return !granted;
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
        // Reached only after an exception, so a failed check counts as denied.
        return true;
    }
    /**
     * Opens the app details page; failures are only logged. The two setting openers below fall
     * back to it.
     */
    public static void openPermissionSetting(Activity activity){
        try
        {
            Intent intent = new Intent();
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * If the notification settings screen cannot be started, falls back to the app details page.
     */
    public static void openNotificationSetting(Activity activity) {
        try
        {
            Intent intent = new Intent();
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            intent.putExtra("android.provider.extra.CHANNEL_ID", activity.getApplicationInfo().uid);
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            openPermissionSetting(activity);
        }
    }

    /**
     * Opens the unknown-sources screen for this package; on failure it falls back to the app
     * details page.
     */
    public static void openInstallAppSetting(Activity activity){
        try
        {
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,   Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
            openPermissionSetting(activity);
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * The returned value is only whether the permission is currently denied.
     */
    public static boolean needShowConfirmWin(Activity activity, String permission){
        boolean ret = ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_DENIED;

        Log.i(TAG, "isVoicePermissionRefuse");
        if (ret)
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

        return  ret;
    }

    /**
     * Returns as soon as the system prompt is requested; the answer comes later through
     * onRequestPermissionsResult under code 2001.
     */
    public static void requestPermissions(Activity activity, String permission){
        Log.i(TAG, "requestPermissions , permission :  "+ permission);
        ActivityCompat.requestPermissions(activity,new String[]{permission },My_PERMISSION_REQUEST_ALL);
        Log.i(TAG, "requestPermissions , after request");
    }
        
    /**
     * True on the first call while storage is denied, or on later calls while it is still denied
     * and a rationale is due. Example: first call, read denied → true. Next call after "don't ask
     * again" → rationale false → false.
     */
    public static boolean needShowWRConfirmWin(Activity activity){
        boolean ret = false;
        boolean permissionRead = ContextCompat.checkSelfPermission(activity, PERMISSION_READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED;
        boolean permissionWrite = ContextCompat.checkSelfPermission(activity, PERMISSION_WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED;
    
        boolean showReadRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION_READ_EXTERNAL_STORAGE);
        boolean showWriteRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, PERMISSION_WRITE_EXTERNAL_STORAGE);
    
        boolean isPermissionDenied = permissionRead || permissionWrite;
        boolean isUserRejected = showReadRationale || showWriteRationale;
        
        // Uses the read-permission name as its own key, separate from "isChecked", and marks it on
        // every call, including calls where storage is already granted.
        boolean isAlreadyShow = getAndSaveVal(activity, PERMISSION_READ_EXTERNAL_STORAGE);
        if (!isAlreadyShow && isPermissionDenied)
            ret = true;
        
        if (isAlreadyShow && isPermissionDenied && isUserRejected)
            ret = true;
            
        Log.i(TAG, "needShowWRConfirmWin , needShow :  "+ ret);
        return ret;
    }
    
    /**
     * Shares code 2001, so only the read permission, listed first, is reported back to Unity.
     */
    public static void requestWRPermissions(Activity activity) {
        Log.i(TAG, "requestWRPermissions");
        ActivityCompat.requestPermissions(activity,
                                          new String[]{PERMISSION_READ_EXTERNAL_STORAGE, PERMISSION_WRITE_EXTERNAL_STORAGE},
                                          My_PERMISSION_REQUEST_ALL);
        Log.i(TAG, "requestWRPermissions , after request");
    }

    /**
     * Non-cancelable dialog on GameActivity's activity. When isCallBackUnity is set, each button
     * sends its given method name to PlatformTool with an empty argument.
     */
    public static void ShowDialog(String title, String message, Boolean hasNegative
    , String _cancleText, String _sureText, Boolean isCallBackUnity, String _callBackCancleFuncName, String _callBackSureFuncName) {
        
        AlertDialog.Builder builder =  new AlertDialog.Builder(GameActivity.activity());
        builder.setTitle(title);
        builder.setMessage(message);
        // Without a negative button, the positive button is the only way to close the dialog.
        if (hasNegative) {
            builder.setNegativeButton(_cancleText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if(isCallBackUnity){
                        UnityPlayer.UnitySendMessage("PlatformTool",_callBackCancleFuncName,"");
                    }
                }
            });
        }
        builder.setPositiveButton(_sureText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if(isCallBackUnity){
                    UnityPlayer.UnitySendMessage("PlatformTool",_callBackSureFuncName, "");
                }
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    // 丟出例外以跳出 Looper.loop()，讓對話框結束後流程繼續
    private static class MyHandler extends Handler {
        /**
         * Ignores the message content: any message posted to this handler throws out of the
         * innermost Looper.loop, which is how each blocking dialog returns control to its caller.
         */
        public void handleMessage(android.os.Message msg) {
            throw new RuntimeException();
        }

    }

    /**
     * One handler for every blocking dialog; ShowStartCheckPermissionDialog and permissionCheck
     * replace it.
     */
    private static Handler mHandler;
    private static final String PERMISSION_READ_EXTERNAL_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;  //存储
    private static final String PERMISSION_WRITE_EXTERNAL_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;  //存储


    /**
     * Uses code 5001, which onActivityResult ignores, so returning from this page does not
     * re-check storage.
     */
    public static void startAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent,REQ_PERMISSION_SETTING_);
    }
    
    /**
     * Only missing permissions are requested; if both are granted, nothing is requested and no
     * callback fires. The callback names are stored before the request so the result handler can
     * use them.
     */
    public  static void reqLocationPermission(String denyCallback, String grantCallback){
        ArrayList<String> permissionList = new ArrayList<String>();
        if (GameActivity.activity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (GameActivity.activity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (permissionList.size() > 0) {
            // null and "" both become "", which the result handler treats as "send nothing".
            SDK_PERMISSION_DENY_CALLBACK = denyCallback == null||"".equals(denyCallback)?"":denyCallback;
            SDK_PERMISSION_GRANT_CALLBACK = grantCallback == null||"".equals(grantCallback)?"":grantCallback;
            // The request arrays hold only permissions not yet granted. With both missing, the
            // order is fine then coarse, and the result handler relies on that order; a one-item
            // request is matched by its name.
            requestedPermission = permissionList.get(0);
            GameActivity.activity().requestPermissions(permissionList.toArray(new String[permissionList.size()]), SDK_PERMISSION_REQUEST);
        }
    }

    /**
     * With the microphone already granted, no request is made and no callback fires.
     */
    public  static void reqRecordPermission(String denyCallback, String grantCallback){
        ArrayList<String> permissionList = new ArrayList<String>();
        if (GameActivity.activity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        
        if (permissionList.size() > 0) {
            // Stored so a one-item result can be matched to this request. It stays set until the
            // next request that stores one.
            requestedPermission = Manifest.permission.RECORD_AUDIO;
            SDK_PERMISSION_DENY_CALLBACK = denyCallback == null||"".equals(denyCallback)?"":denyCallback;
            SDK_PERMISSION_GRANT_CALLBACK = grantCallback == null||"".equals(grantCallback)?"":grantCallback;
            GameActivity.activity().requestPermissions(permissionList.toArray(new String[permissionList.size()]), SDK_PERMISSION_REQUEST);
        }
    }
    
    /**
     * Leaves requestedPermission and both callback names as the last request set them, so a result
     * of one or two items is routed with those older values.
     */
    public  static void reqLocationRecordPermission(){
        ArrayList<String> permissionList = new ArrayList<String>();
        if (GameActivity.activity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (GameActivity.activity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (GameActivity.activity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        if (permissionList.size() > 0) {
            GameActivity.activity().requestPermissions(permissionList.toArray(new String[permissionList.size()]), SDK_PERMISSION_REQUEST);
        }
    }

    /**
     * Reads GameActivity's activity, not the stored static one.
     */
    public static boolean isOpenSpecifiedPermission(String permissionName) {
        return GameActivity.activity().checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isShouldShowRequestPermissionRationale(String permissionName) {
        return GameActivity.activity().shouldShowRequestPermissionRationale(permissionName);
    }

    /**
     * One-item request matched later through requestedPermission; if the permission is already
     * granted, neither callback is sent.
     */
    public static void reqSpecifiedPermission(String reqPermission, String denyCallback, String grantCallback) {
        ArrayList<String> permissionList = new ArrayList<String>();
        if (GameActivity.activity().checkSelfPermission(reqPermission) != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(reqPermission);
        }
        if (permissionList.size() > 0) {
            requestedPermission = reqPermission;
            SDK_PERMISSION_DENY_CALLBACK = denyCallback == null||"".equals(denyCallback)?"":denyCallback;
            SDK_PERMISSION_GRANT_CALLBACK = grantCallback == null||"".equals(grantCallback)?"":grantCallback;
            GameActivity.activity().requestPermissions(permissionList.toArray(new String[permissionList.size()]), SDK_PERMISSION_REQUEST);
        }
    }

    /**
     * Starts empty and is overwritten by each request that stores one.
     */
    private static String requestedPermission = "";

    /**
     * Code used by the voice dialog's retry; onRequestPermissionsResult has no branch for it.
     */
    public static final int MY_PERMISSIONS_REQUEST_RECORD = 1;

    /**
     * Used only by startAppSettings.
     */
    public static final int REQ_PERMISSION_SETTING_ = 5001;
    
    /**
     * Method names on PlatformTool; reqLocationPermission, reqRecordPermission and
     * reqSpecifiedPermission overwrite both on every request they make.
     */
    private static String SDK_PERMISSION_DENY_CALLBACK = "";
    private static String SDK_PERMISSION_GRANT_CALLBACK = "";
    
    /**
     * One code for every SDK request, so when requests overlap, results are routed with whatever
     * names the latest request stored.
     */
    private static final int SDK_PERMISSION_REQUEST = 5002;
}
