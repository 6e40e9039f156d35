/*
 * Application-create hook that initializes the shared HTTP client singleton, passing true to its
 * init call.
 */
package com.bralazo.entities.initializer;

import android.app.Application;

import com.bralazo.common.http.HttpClient;
import com.bralazo.common.lifecycleinterface.IApplicationOnCreate;

public class HTTPRequest implements IApplicationOnCreate {
    @Override
    public void OnCreate(Application application) {
        HttpClient.getInstance().init(true);
    }
}
