/*
 * Serves as the launch screen that either resumes straight into the game or runs the privacy
 * agreement first. onCreate picks the path: if the SDK reports the game is already running it
 * opens SDKMainActivity at once; otherwise Init registers the shared entity set and shows the
 * privacy agreement. Finishing or failing that agreement leads to an optional splash screen and
 * then to SDKMainActivity. attachBaseContext pins the font scale to 1 for this activity, and
 * onCreate and onNewIntent are passed on to registered privacy providers.
 */
package com.bralazo.lmdgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Window;

import com.bralazo.common.callback.IEach;
import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.funcInterface.IPrivacyActivityOnCreateProvider;
import com.bralazo.common.funcInterface.IPrivacyActivityOnNewIntentProvider;
import com.bralazo.common.funcInterface.ISplashScreenProvider;
import com.bralazo.sdk.ActivityRequestCode;
import com.bralazo.sdk.ActivityResultCode;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.PrivacyAgreementManager;

public class Privacy extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		makeNavigationBarTransparent();
		
		// Recovery calls finish at once, yet the provider loop below still runs for this activity.
		if(LMDSDK.IsInGameStatus()) {
			Recovery();
		}
		else {
			Init();
		}
		
		Activity context = this;
		LMDSDK.EntitiesEachCallback(IPrivacyActivityOnCreateProvider.class, new IEach<IPrivacyActivityOnCreateProvider>() {
			@Override
			public void Item(IPrivacyActivityOnCreateProvider provider) {
				provider.PrivacyOnCreate(context, savedInstanceState);
			}
		});
	}
	
	private void Init() {
		// Registers the same cached entity set that SDKApplication registered, now bound to this
		// activity.
		LMDSDK.SetProviderInterfaces(this, SDKCreateEntities.Create(), false);

		//隐私访问
		PrivacyAgreementManager.PrivacyAgreement(this, new IJavaCallbackParm<BooleanData>() {
			// Success and failure both continue to the splash screen, so the game opens whatever
			// the agreement outcome; the BooleanData value is never read.
			@Override
			public void Finish(BooleanData parm) {
				SplashScreenEnterGame();
			}
			@Override
			public void Error(int code, String message) {
				SplashScreenEnterGame();
			}
		});
	}
	
	private void Recovery() {
		EnterGame();
	}
	
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(wrap(newBase));
	}
	
	
	private Context wrap(Context context) {
	    Configuration config = context.getResources().getConfiguration();
	    // A font scale already at 1, within 0.0001, needs no override, so the context is returned
	    // unchanged.
	    if (Math.abs(config.fontScale - 1.0f) < 0.0001f) return context;
	    Configuration newConfig = new Configuration();
	    newConfig.setTo(config);
	    // Example: a system font scale of 1.3 becomes 1.0 here, so sp-sized text renders at its
	    // designed size.
	    newConfig.fontScale = 1.0f;
	    Context ctx = context.createConfigurationContext(newConfig);
	    return new ContextThemeWrapper(ctx, R.style.LmdGameBaseUnityTheme) {
	                        @Override
	                        public void applyOverrideConfiguration(Configuration overrideConfiguration) {
	                            // Any later override configuration is overwritten with newConfig,
	                            // so it cannot bring back the user's font scale.
	                            if (overrideConfiguration != null) overrideConfiguration.setTo(newConfig);
	                            super.applyOverrideConfiguration(overrideConfiguration);
	                        }
	                    };
	}

	private void makeNavigationBarTransparent() {
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
        // setNavigationBarContrastEnforced exists only from API 29, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
        }
    }

	private void SplashScreenEnterGame() {
		ISplashScreenProvider provider = LMDSDK.GetEntity(ISplashScreenProvider.class);
		// With no splash provider registered the game opens at once; otherwise opening waits for
		// the splash result in onActivityResult.
		if(provider == null) {
			EnterGame();
		}
		else {
			provider.StartActivity(this, ActivityRequestCode.splashScreenCode, ActivityResultCode.splashScreenCode);
		}
	}
	
	private void EnterGame() {
		Intent intent = new Intent(this, SDKMainActivity.class);
		startActivity(intent);
		// Zero animations make the switch instant, and finish takes this screen off the back stack
		// so Back does not return to it.
		overridePendingTransition(0, 0);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == ActivityRequestCode.privacyCode && requestCode == ActivityResultCode.privacyCode) {
            //隐私访问
        }
		else if (resultCode == ActivityRequestCode.splashScreenCode && requestCode == ActivityResultCode.splashScreenCode) {
			// A matching splash-screen result is the second half of SplashScreenEnterGame and
			// opens the game.
			EnterGame();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Passes intents delivered to this running instance to each privacy new-intent provider.
		LMDSDK.EntitiesEachCallback(IPrivacyActivityOnNewIntentProvider.class, new IEach<IPrivacyActivityOnNewIntentProvider>() {
			@Override
			public void Item(IPrivacyActivityOnNewIntentProvider provider) {
				provider.PrivacyOnNewIntent(Privacy.this, intent);
			}
		});
	}
}
