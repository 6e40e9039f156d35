/*
 * Application-create hook that initializes the shared logging facility with the application
 * instance.
 */
package com.bralazo.entities.initializer;

import android.app.Application;

import com.bralazo.common.lifecycleinterface.IApplicationOnCreate;

public class Log implements IApplicationOnCreate {
    @Override
    public void OnCreate(Application application) {
        com.bralazo.common.log.Log.init(application);
    }
}
