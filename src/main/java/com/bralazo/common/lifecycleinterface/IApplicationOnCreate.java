/*
 * Callback run with the Application during its creation stage.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Application;

import com.bralazo.common.funcInterface.IEntity;

public interface IApplicationOnCreate extends IEntity {
    void OnCreate(Application application);
}
