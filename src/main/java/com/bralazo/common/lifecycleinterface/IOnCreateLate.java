/*
 * Callback named OnCreateLate receiving an Activity and its saved state bundle.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;
import android.os.Bundle;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnCreateLate extends IEntity {
    void OnCreateLate(Activity activity, Bundle savedInstanceState);
}
