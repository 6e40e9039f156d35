/*
 * Callback receiving the Activity being resumed.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnResume extends IEntity {
    void OnResume(Activity activity);
}
