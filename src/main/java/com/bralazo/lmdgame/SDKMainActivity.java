/*
 * Hosts the Unity player and passes its lifecycle events to the SDK entities. onCreate first wires
 * Unity message delivery and registers the shared entities with this activity. It then runs the
 * entities' create and late-create hooks before the Unity activity itself is created, and may
 * overlay a mask view afterwards. Later lifecycle, result, permission and configuration events go
 * to the parent first and then to every entity implementing the matching interface. Activity
 * results also resume the Unity player, and window focus is delivered only once the player is
 * attached.
 */
package com.bralazo.lmdgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import com.bralazo.common.callback.IEach;
import com.bralazo.common.lifecycleinterface.IActivityOnConfigurationChangedProvider;
import com.bralazo.common.lifecycleinterface.IOnActivityResult;
import com.bralazo.common.lifecycleinterface.IOnActivityResults;
import com.bralazo.common.lifecycleinterface.IOnCreate;
import com.bralazo.common.lifecycleinterface.IOnCreateLate;
import com.bralazo.common.lifecycleinterface.IOnDestroy;
import com.bralazo.common.lifecycleinterface.IOnNewIntent;
import com.bralazo.common.lifecycleinterface.IOnPause;
import com.bralazo.common.lifecycleinterface.IOnRequestPermissionsResult;
import com.bralazo.common.lifecycleinterface.IOnRestart;
import com.bralazo.common.lifecycleinterface.IOnResume;
import com.bralazo.common.lifecycleinterface.IOnStart;
import com.bralazo.common.lifecycleinterface.IOnStop;
import com.bralazo.common.log.Log;
import com.bralazo.config.Config;
import com.bralazo.sdk.LMDSDK;
import com.bralazo.sdk.PermissionManager;
import com.bralazo.unityengine.ISendMessageCallbak;
import com.bralazo.unityengine.UnityEngine;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Method;

public class SDKMainActivity extends UnityPlayerActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d("SDKMainActivity", "onCreate");

        // SDKInit has to come before the callback loops, since it registers the entities they
        // iterate.
        SDKInit();

        Activity activity = this;
        LMDSDK.EntitiesEachCallback(IOnCreate.class, new IEach<IOnCreate>() {
            @Override
            public void Item(IOnCreate create) {
                create.onCreate(activity, savedInstanceState);
            }
        });

        // Late hooks run after every IOnCreate hook, and all of them still run before
        // super.onCreate.
        LMDSDK.EntitiesEachCallback(IOnCreateLate.class, new IEach<IOnCreateLate>() {
            @Override
            public void Item(IOnCreateLate late) {
                late.OnCreateLate(activity, savedInstanceState);
            }
        });
        // The parent creates mUnityPlayer here, so the mask view can only be shown after this
        // call.
        super.onCreate(savedInstanceState);

        if(Config.isEnableMaskView) {
            LMDSDK.ShowMaskView(this, mUnityPlayer);
        }
    }
    
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(wrap(newBase));
    }
    
    private Context wrap(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // Same font-scale pinning as in Privacy: the context is returned unchanged when the scale
        // is already 1 within 0.0001, otherwise a copy with fontScale 1 is wrapped in the base
        // theme.
        if (Math.abs(config.fontScale - 1.0f) < 0.0001f) return context;
        Configuration newConfig = new Configuration();
        newConfig.setTo(config);
        newConfig.fontScale = 1.0f;
        Context ctx = context.createConfigurationContext(newConfig);
        return new ContextThemeWrapper(ctx, R.style.LmdGameBaseUnityTheme) {
                            @Override
                            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                                // Keeps later override configurations from restoring the user's
                                // font scale.
                                if (overrideConfiguration != null) overrideConfiguration.setTo(newConfig);
                                super.applyOverrideConfiguration(overrideConfiguration);
                            }
                        };
    }
    
    //修复OnActivityResult调用后,重新恢复unity
    private void unityPlayerOnResume() {
        // Calls whichever public no-argument onResume or resume method the player class offers,
        // found by reflection. If neither exists or the call throws, the stack trace is printed
        // and the activity goes on.
        Class<?> playerClass = mUnityPlayer.getClass();
        try{
            Method method = playerClass.getMethod("onResume");
            method.invoke(mUnityPlayer);
        }
        catch (Exception exception)
        {
            try{
                Method method = playerClass.getMethod("resume");
                method.invoke(mUnityPlayer);

            }catch (Exception exception2) {
                exception2.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The player is resumed before super and the entity callbacks run.
        unityPlayerOnResume();

        super.onActivityResult(requestCode, resultCode, data);

        // Entities receive the result in two forms: first without the activity, then with it.
        LMDSDK.EntitiesEachCallback(IOnActivityResult.class, result -> {
            result.onActivityResult(requestCode, resultCode, data);
        });

        LMDSDK.EntitiesEachCallback(IOnActivityResults.class, results -> {
            results.onActivityResults(this, requestCode, resultCode, data);
        });
    }
    
    private void SDKInit() {
        // Messages the SDK sends toward Unity are delivered through UnitySendMessage as a game
        // object, a method name and a string argument.
        UnityEngine.Init(new ISendMessageCallbak() {

            @Override
            public void SendMessage(String gameObject, String methodName, String parm) {
                UnityPlayer.UnitySendMessage(gameObject, methodName, parm);
            }});

        // Registers the cached entity set again, now bound to this activity and with the flag set
        // to true, unlike in Privacy and SDKApplication.
        LMDSDK.SetProviderInterfaces(this, SDKCreateEntities.Create(), true);
    }
    
    @Override
    protected void onPause() {

        // The parent pause runs before the entities are told.
        super.onPause();

        Activity activity = this;
        LMDSDK.EntitiesEachCallback(IOnPause.class, new IEach<IOnPause>() {
            @Override
            public void Item(IOnPause pause) {
                pause.OnPause(activity);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        LMDSDK.EntitiesEachCallback(IOnStart.class, start -> {
            start.OnStart(this);
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        LMDSDK.EntitiesEachCallback(IOnStop.class, stop -> {
            stop.OnStop(this);
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        LMDSDK.EntitiesEachCallback(IOnNewIntent.class, entity -> {
            entity.OnNewIntent(this, intent);
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        LMDSDK.EntitiesEachCallback(IOnRestart.class, restart -> {
            restart.OnRestart(this);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        Activity activity = this;
        LMDSDK.EntitiesEachCallback(IOnResume.class, new IEach<IOnResume>() {
            @Override
            public void Item(IOnResume resume) {
                resume.OnResume(activity);
            }
        });
        // PermissionManager is notified after all IOnResume entities.
        PermissionManager.onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if(hasFocus && mUnityPlayer != null) {
            // The check is posted to the player's queue and repeated when it runs, because focus
            // or attachment can change in between; a loss of focus is never passed on here.
            mUnityPlayer.post(() -> {
                if(this.hasWindowFocus() && mUnityPlayer != null && mUnityPlayer.isAttachedToWindow()) {
                    mUnityPlayer.windowFocusChanged(true);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Entities are told after the parent has destroyed the activity.
        super.onDestroy();

        Activity activity = this;
        LMDSDK.EntitiesEachCallback(IOnDestroy.class, new IEach<IOnDestroy>() {
            @Override
            public void Item(IOnDestroy destroy) {
                destroy.OnDestroy(activity);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PermissionManager sees the result before any entity does.
        PermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        LMDSDK.EntitiesEachCallback(IOnRequestPermissionsResult.class, result -> {
            result.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Activity context = this;
        // Passes the new configuration on to each provider after the parent has applied it.
        LMDSDK.EntitiesEachCallback(IActivityOnConfigurationChangedProvider.class, new IEach<IActivityOnConfigurationChangedProvider>() {
            @Override
            public void Item(IActivityOnConfigurationChangedProvider provider) {
                provider.ActivityOnConfigurationChanged(context, newConfig);
            }
        });
    }
}
