/*
 * Forwards battery broadcasts to Unity's PlatformTool object through its BatteryChangedCallback
 * method. A battery-changed intent first sends the charge level as a decimal string. Every intent
 * then sends a charging or not-charging marker, so one broadcast can yield two messages.
 */
package com.solbenor.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

public  class BatteryReciver extends BroadcastReceiver
{
	public BatteryReciver(){
	
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
		{
			int level = intent.getIntExtra("level", 100);
			UnityPlayer.UnitySendMessage(PlatformStr.UnityObjName , PlatformStr.BatteryChangedCallback , "" + level);
		}
		// A missing status extra reads as -1 and is reported as not charging. A full battery
		// counts as charging.
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL)
		{
			UnityPlayer.UnitySendMessage(PlatformStr.UnityObjName , PlatformStr.BatteryChangedCallback , PlatformStr.BatteryStatusIsCharge);
		}
		else 
		{
			UnityPlayer.UnitySendMessage(PlatformStr.UnityObjName , PlatformStr.BatteryChangedCallback , PlatformStr.BatteryStatusNoCharge);
		}
		
	}
}
