/*
 * Requests Android runtime permissions and reports one true/false result through a callback kept
 * in static fields. The Activity must forward onRequestPermissionsResult and onResume to this
 * class. If a permission is denied and the system will not show a rationale, a dialog offers the
 * app settings screen instead of answering. Choosing that screen stores the permission list so
 * onResume re-checks when the user returns. Each answer clears the callback, so later events are
 * ignored until the next request.
 */
package com.bralazo.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;

// 权限管理
public class PermissionManager {

    /**
     * Only results carrying this code are handled in onRequestPermissionsResult.
     */
    public final static int REQUEST_CODE = 0x1f2c;
    /**
     * Holds one pending request at a time: a new RequestPermissions call replaces any earlier
     * callback, which then gets no answer.
     */
    private static IJavaCallbackParm<BooleanData> callback;
    /**
     * Set only when the user picks the settings button; a non-null value is what lets onResume
     * report.
     */
    private static String[] permissions;

    public static void RequestPermissions(final Activity activity, final String[] permissionArray, final IJavaCallbackParm<BooleanData> requestCallback) {
        callback = requestCallback;
        // A single ungranted permission triggers a request for the whole array, with the answer
        // arriving later in onRequestPermissionsResult. If every permission is already granted, or
        // the array is empty, true is reported at once.
        for (int i = 0; i < permissionArray.length; i++) {
            if (activity.checkSelfPermission(permissionArray[i]) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissionArray, REQUEST_CODE);
                return;
            }
        }
        BooleanData data = new BooleanData();
        data.value = true;
        callback.Finish(data);
    }

    public static void onResume(final Activity activity) {
        // Does nothing unless the settings button was pressed. It then checks every stored
        // permission afresh, because the user may have changed them in settings, and reports once.
        if (callback != null && permissions != null) {
            boolean isGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                if (activity.checkSelfPermission(permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                    break;
                }
            }
            BooleanData data = new BooleanData();
            data.value = isGranted;
            callback.Finish(data);
            callback = null;
            permissions = null;
        }
    }

    public static void onRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissionArray, final int[] grantResults) {
        // Already answered or never requested: nothing to report.
        if (callback == null) {
            return;
        }
        if (requestCode == REQUEST_CODE) {
            boolean isGranted = true;
            for (int i = 0; i < permissionArray.length; i++) {
                int grantRes = grantResults[i];
                String permission = permissionArray[i];
                if (grantRes != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false;
                }
                // A denial with no rationale to show is handled by the settings dialog instead of
                // a report. The loop stops there and the callback stays pending until the dialog
                // resolves it.
                if (grantRes == PackageManager.PERMISSION_DENIED && !activity.shouldShowRequestPermissionRationale(permission)) {
                    ShowSettingsDialog(activity, permissionArray);
                    return;
                }
            }
            // Every result was granted, so true is reported and the callback is cleared so no
            // second answer goes out.
            if (isGranted) {
                if (callback != null) {
                    BooleanData data = new BooleanData();
                    data.value = true;
                    callback.Finish(data);
                    callback = null;
                }
            } else {
                BooleanData data = new BooleanData();
                data.value = false;
                callback.Finish(data);
                callback = null;
            }
        }
    }

    /**
     * OK keeps the callback pending, and onResume reports the outcome. Cancel, the back key or a
     * tap outside the dialog reports false at once.
     */
    private static void ShowSettingsDialog(final Activity activity, final String[] cachePermission) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.lmd_sdk_permission_title)
                .setMessage(R.string.lmd_sdk_permission_text)
                .setPositiveButton(R.string.lmd_sdk_permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 应用权限设置，重启时再次权限检查
                        permissions = cachePermission;
                        // 启动应用权限管理界面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package-scheme URI with this app's package name selects its own page
                        // in the system settings.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.lmd_sdk_msg_cancel,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answerDenied();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answerDenied();
                    }
                })
                .show();
    }

    /**
     * Also clears the stored permissions, so a later onResume reports nothing.
     */
    private static void answerDenied() {
        if (callback != null) {
            BooleanData data = new BooleanData();
            data.value = false;
            callback.Finish(data);
            callback = null;
            permissions = null;
        }
    }
}
