/*
 * Callback receiving an Activity, the request code, the requested permissions and the matching
 * grant results.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnRequestPermissionsResult extends IEntity {
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                           int[] grantResults);
}
