/*
 * Callback receiving an Activity and the new Intent delivered to it.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;
import android.content.Intent;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnNewIntent extends IEntity {
    void OnNewIntent(Activity activity, Intent intent);
}
