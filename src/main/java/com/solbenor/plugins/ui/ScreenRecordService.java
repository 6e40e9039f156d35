package com.solbenor.plugins.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.solbenor.unity_android_plugin.R;

/**
 * The foreground service a screen recording runs in: from Android 14 the system hands out a media
 * projection only while the app runs a foreground service of type mediaProjection. GameActivity
 * starts it on the consent, records once it is in the foreground and stops it when the
 * recording ends.
 */
public class ScreenRecordService extends Service {
    private static final String CHANNEL = "screen_record";
    /**
     * The id is the same on every start, so a repeated start updates one notification.
     */
    private static final int NOTIFICATION_ID = 7201;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NotificationChannel needs API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // Must come before GameActivity is told: the system grants the projection only once the
        // service is foreground with the mediaProjection type passed here.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(getString(R.string.app_name))
                        .setOngoing(true)
                        .build(),
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        GameActivity.onRecordServiceForeground();
        // Not restarted after the process is killed, so a recording never resumes without a new
        // consent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }
}
