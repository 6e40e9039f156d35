/*
 * Restarts the app from Unity. It schedules the package's launch intent with AlarmManager a short
 * delay ahead, finishes the current activity, and kills its own process so that the alarm
 * relaunches the app. It also forwards messages to a named Unity game object. The constructor
 * resolves UnityPlayer's class, its currentActivity field and its UnitySendMessage method by
 * reflection once. GetActivity and UnitySendMessage reuse those handles and log, rather than
 * throw, when a lookup failed.
 */
package com.solbenor.plugins;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.solbenor.plugins.Adaptation.ScreenAdaptation;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class AppRestart
{
	private static final String TAG = "AppRestart";
	
	//the game object name to send messages to
	private String _gameObject;	
	
	//methods we will need to access via reflection
	private Method _unitySendMessageMethod;

	//the activity instance
	public Activity Activity;
	
	//reflection setup needed to get the current activity
	private Field _unityPlayerActivityField;
	private Class<?> _unityPlayerClass;
	
	private static AppRestart _instance;
		
	/**
	 * Base delay in milliseconds that both Restart overloads add before the relaunch alarm fires.
	 */
	private int _initDelay = 400;


    /**
     * Only the first call uses gameObject. Later calls return the existing instance, which keeps
     * its original target.
     */
    public static AppRestart GetInstance(String gameObject)
    {	
		if (_instance == null)
        {
            _instance = new AppRestart(gameObject);
        }
			
		return _instance;
	}
		
	private AppRestart(String gameObject)
    {
		_gameObject = gameObject;
			
		try
        {
			_unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
			_unityPlayerActivityField = _unityPlayerClass.getField("currentActivity");
			_unitySendMessageMethod = _unityPlayerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
		} catch (ClassNotFoundException e) {
			Log.e(TAG, "could not find UnityPlayer class: " + e.getMessage());
		} catch (NoSuchFieldException e) {
			Log.e(TAG, "could not find currentActivity field: " + e.getMessage());
		} catch (NoSuchMethodException e) {
			Log.e(TAG, "could not find UnityPlayer class: " + e.getMessage());
		} catch (Exception e){
			Log.e(TAG, "unkown exception occurred locating getActivity(): " + e.getMessage());
		}
			
		GetActivity();
	}
		
	private Activity GetActivity(){
		if (Activity == null)
        {
			try
            {
				// The activity is cached after the first non-null read, so later calls skip this
				// read.
				Activity = (Activity) _unityPlayerActivityField.get(_unityPlayerClass);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "error getting currentActivity: " + e.getMessage());
			} catch (IllegalAccessException e) {
				Log.e(TAG, "error getting currentActivity: " + e.getMessage());
			}
		}

		return Activity;
	}
		
	public void UnitySendMessage(String method, String message)
    {
		if (_unitySendMessageMethod != null)
        {
			try
            {
				// The receiver is null because UnitySendMessage is static. Invocation errors are
				// logged and swallowed.
				_unitySendMessageMethod.invoke(null, this._gameObject, method, message);
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			} catch (IllegalAccessException e) {
				Log.e(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			} catch (InvocationTargetException e) {
				Log.e(TAG, "could not find UnitySendMessage method: " + e.getMessage());
			}
		} else {
			// Without the reflected method, the message is only logged and never delivered.
			Log.e(TAG, "UnitySendMessage: " + _gameObject + ", " + method + ", " + message);
		}
	}

		
	public void  Restart()
    {
        Intent intent = GetActivity().getPackageManager().getLaunchIntentForPackage(GetActivity().getPackageName());
		PendingIntent restartIntent = PendingIntent.getActivity(GetActivity(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)GetActivity().getSystemService(Context.ALARM_SERVICE);
		// RTC schedules against wall-clock time. With the default delay, the alarm fires 400 ms
		// from now.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + _initDelay, restartIntent); // Restart
		GetActivity().finish();
		// The process is killed right after finish. The system still holds the pending alarm,
		// which then relaunches the app.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

    public void  Restart(int delayinms)
    {
        // The requested delay is added to the 400 ms base before NumberClamp0Value. A request of
        // 1000 therefore reaches it as 1400.
        delayinms = ScreenAdaptation.NumberClamp0Value(delayinms + _initDelay);
        Intent intent = GetActivity().getPackageManager().getLaunchIntentForPackage(GetActivity().getPackageName());
        PendingIntent restartIntent = PendingIntent.getActivity(GetActivity(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager mgr = (AlarmManager)GetActivity().getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayinms, restartIntent); // Restart
        GetActivity().finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
	
}
