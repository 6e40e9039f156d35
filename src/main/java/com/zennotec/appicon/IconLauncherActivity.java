package com.zennotec.appicon;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public final class IconLauncherActivity extends Activity {
    public static final String TARGET_ACTIVITY_META_DATA = "com.zennotec.appicon.TARGET_ACTIVITY";
    private static final String TAG = "ZennotecAppIcon";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardToTarget();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see it and not the one that first started
        // the activity.
        setIntent(intent);
        forwardToTarget();
    }
    
    private void forwardToTarget() {
        try {
            // 目标 Activity 名来自 manifest metadata。
            String targetActivityName = AppIconSwitcher.GetConfiguredTargetActivityName(this);
            // GetConfiguredTargetActivityName returns an empty string, not null, on every failure
            // path.
            if (targetActivityName == null || targetActivityName.length() == 0) {
                Log.e(TAG, "Icon launcher target Activity metadata is missing");
                return;
            }
            // The target may be disabled, and starting a disabled component would fail, so it is
            // enabled first.
            if (!AppIconSwitcher.EnsureTargetActivityEnabled(this, targetActivityName)) {
                Log.e(TAG, "Icon launcher target Activity cannot be enabled: " + targetActivityName);
                return;
            }
            ComponentName targetComponent = new ComponentName(getPackageName(), targetActivityName);
            Intent targetIntent = new Intent(Intent.ACTION_MAIN);
            targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            targetIntent.setComponent(targetComponent);
            // NEW_TASK starts the target in its own task; CLEAR_TOP with SINGLE_TOP reuses an
            // existing instance instead of stacking a new one.
            targetIntent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
            startActivity(targetIntent);
            Log.i(TAG, "Launcher forwarded to independent game task: " + targetActivityName);
        } catch (Exception exception) {
            Log.e(TAG, "Failed to forward launcher intent", exception);
        } finally {
            // Runs on every path, so this activity always closes; the zero transition avoids a
            // visible flash.
            finish();
            overridePendingTransition(0, 0);
        }
    }
}
