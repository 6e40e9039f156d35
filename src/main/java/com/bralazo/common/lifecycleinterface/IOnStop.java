/*
 * Callback receiving the Activity being stopped.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnStop extends IEntity {
    void OnStop(Activity activity);
}
