/*
 * Callback receiving the Activity being restarted.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnRestart extends IEntity {
    void OnRestart(Activity activity);
}
