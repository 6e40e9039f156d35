/*
 * Application entry point that registers the shared entity set and passes application startup
 * events to the entities that implement the matching listener interfaces.
 */
package com.bralazo.lmdgame;

import android.app.Application;
import android.content.Context;

import com.bralazo.common.callback.IEach;
import com.bralazo.common.lifecycleinterface.IApplicationAttachBaseContext;
import com.bralazo.common.lifecycleinterface.IApplicationOnCreate;
import com.bralazo.global.pay.mycard.LmdMyCardApplication;
import com.bralazo.sdk.LMDSDK;

public class SDKApplication extends LmdMyCardApplication{
	public SDKApplication() {
		// Registering in the constructor, with no activity yet, makes the entities available
		// before attachBaseContext iterates them.
		LMDSDK.SetProviderInterfaces(null, SDKCreateEntities.Create(), false);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		
		Application context = this;
		LMDSDK.EntitiesEachCallback(IApplicationAttachBaseContext.class, new IEach<IApplicationAttachBaseContext>() {
			@Override
			public void Item(IApplicationAttachBaseContext listener) {
				listener.attachBaseContext(context);
			}
		});
	}

	@Override
	public void onCreate() {
		Application context = this;
		// Listeners receive OnCreate before the parent onCreate runs.
		LMDSDK.EntitiesEachCallback(IApplicationOnCreate.class, new IEach<IApplicationOnCreate>() {
			@Override
			public void Item(IApplicationOnCreate listener) {
				listener.OnCreate(context);
			}
		});
		
		super.onCreate();
	}
	
	
}
