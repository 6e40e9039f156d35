/*
 * Switches the app's launcher icon among a caller-supplied set of activity-alias class names by
 * setting each alias's PackageManager enabled state, using the Unity player's current activity as
 * the context. GetCurrentLauncher reports the first alias that is explicitly enabled.
 * ChangeLauncher enables the chosen alias and disables every other alias in the array. The
 * activity is found once by reflection and cached in a static field that all calls share.
 */
package com.solbenor.plugins;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Field;

public class AppIconSwitchMgr
{	

    private static AppIconSwitchMgr instance; 
    
    public  static AppIconSwitchMgr getInstance() 
	{
		if (instance == null) 
		{  
			instance = new AppIconSwitchMgr();
		}
        return instance;
    }
	
	private static Activity _unityActivity = null;
    /**
     * Reads UnityPlayer's static currentActivity field by reflection and caches it. If the lookup
     * fails, the cache stays null and the next call tries again. Callers then throw a
     * NullPointerException, which their catch blocks log.
     */
    private Activity getActivity()
    {
        if (_unityActivity == null)
        {			
			try
			{
				Class<?> unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
				Field field = unityPlayerClass.getDeclaredField("currentActivity");
				_unityActivity = (Activity) (field.get(unityPlayerClass));
			}
			catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e)
			{

			}

        }
        return _unityActivity;
    }

	public   String GetCurrentLauncher(String[] arr)
	{
		String value = null;
		try
		{
			Activity activity = getActivity();
			PackageManager pm = activity.getPackageManager();
			// Array order decides the result when several aliases are enabled, because the loop
			// stops at the first one. The method returns null when no alias is explicitly enabled
			// or when an exception is thrown.
			for(int i = 0; i < arr.length; i++)
			{
				String alias = arr[i];
				ComponentName component = new ComponentName(activity, alias);
				int enablesetting = pm.getComponentEnabledSetting(component);
				Log.i("Unity", String.format("GetCurrentLauncher -> alias: %s check enabled setting: %s", alias, enablesetting));
				// An alias left at its manifest default (COMPONENT_ENABLED_STATE_DEFAULT) is not
				// reported even if it is the active icon.
				if(enablesetting == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
				{
					value = alias;					
					break;
				}
			}
		}
		catch(Exception e)
		{
			Log.e("Unity", "AppIconSwitchMgr GetCurrentLauncher: ", e);
		}				
		return value;
	}
	
	public   boolean ChangeLauncher(String[] arr, String src_alias)
	{
		boolean ret = false;
		try
		{
			Activity activity = getActivity();
			PackageManager pm = activity.getPackageManager();
			for(int i = 0; i < arr.length; i++)
			{
				String alias = arr[i];
				ComponentName component = new ComponentName(activity, alias);
				// The match is exact and case-sensitive. If src_alias matches no entry, every
				// alias is disabled and the method still returns true.
				boolean equals = (alias.equals(src_alias));
				_ChangeLauncher(equals, alias, component, pm);
			}
			ret = true;
		}
		catch(Exception e)
		{
			ret = false;
			Log.e("Unity", "AppIconSwitchMgr ChangeLauncher: ", e);
		}		
		return ret;
	}
	
	private void _ChangeLauncher(Boolean isEnabled, String alias, ComponentName component, PackageManager pm)
	{
		// The other aliases are set to DISABLED rather than DEFAULT, so the explicit-enabled check
		// in GetCurrentLauncher finds the chosen one. The current state is read first and written
		// only when it differs. DONT_KILL_APP keeps the process running.
		int state = isEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
		int enablesetting = pm.getComponentEnabledSetting(component);
		if(enablesetting != state)
		{			
			Log.i("Unity", String.format("AppIconSwitchMgr _ChangeLauncher: %s  state: %s", alias, state));
			pm.setComponentEnabledSetting(component, state, PackageManager.DONT_KILL_APP);
		}
	}

		
	
}
