/*
 * Callback receiving the Activity being started.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnStart extends IEntity {
    void OnStart(Activity activity);
}
