/*
 * Callback run with the Application during its attachBaseContext stage.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Application;

import com.bralazo.common.funcInterface.IEntity;

public interface IApplicationAttachBaseContext extends IEntity {
    void attachBaseContext(Application application);
}
