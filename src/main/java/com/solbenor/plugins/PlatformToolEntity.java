package com.solbenor.plugins;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.bralazo.common.lifecycleinterface.IActivityOnConfigurationChangedProvider;
import com.bralazo.common.lifecycleinterface.IOnActivityResults;
import com.bralazo.common.lifecycleinterface.IOnCreate;
import com.bralazo.common.lifecycleinterface.IOnRequestPermissionsResult;
import com.bralazo.common.lifecycleinterface.IOnResume;
import com.solbenor.plugins.GoCross.GoCrossTool;
import com.solbenor.plugins.ui.GameActivity;

/**
 * Joins the game plugin to the game activity's lifecycle: registered in SDKCreateEntities, it hands
 * the activity, its resumes, configuration changes, activity results and permission results on to
 * PlatformTool, GoCross, PermissionUtil and GameActivity.
 */
public class PlatformToolEntity implements IOnCreate, IOnResume, IActivityOnConfigurationChangedProvider,
        IOnActivityResults, IOnRequestPermissionsResult {
    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The activity is handed over at creation, before any resume or result that relies on it.
        PlatformTool.getInstance().SetCurActivity(activity);
    }

    @Override
    public void OnResume(Activity activity) {
        PlatformTool.getInstance().onResume(activity);
    }

    @Override
    public void ActivityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        PlatformTool.getInstance().onConfigurationChanged(activity, newConfig);
    }

    @Override
    public void onActivityResults(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every result goes to all three handlers, GoCross first. Each one must ignore request
        // codes that are not its own; GameActivity takes only REQUEST_SCREEN_RECORD.
        GoCrossTool.getInstance().handleResultCode(requestCode, resultCode, data);
        PermissionUtil.onActivityResult(requestCode, resultCode, data);
        GameActivity.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results go to PermissionUtil alone.
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
