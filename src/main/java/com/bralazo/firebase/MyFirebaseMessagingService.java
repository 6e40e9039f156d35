/*
 * Handles FCM callbacks. On service creation and on token refresh it hands the push token to the
 * Adjust uninstall provider that LMDSDK returns, if any. For incoming messages it shows a system
 * notification when a notification payload is present and logs any data payload. Notifications go
 * through a single high-importance channel and reuse one fixed id.
 */
package com.bralazo.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bralazo.common.funcInterface.adjust.IAdjustUninstallServiceProvider;
import com.bralazo.common.log.Log;
import com.bralazo.sdk.LMDSDK;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
        // Fetches the current token at startup so the provider receives it even when onNewToken
        // does not fire during this run.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful() && task.getResult() != null) {
                        IAdjustUninstallServiceProvider pushTokenProvider = LMDSDK.GetOrCreateEntity(IAdjustUninstallServiceProvider.class);
                        Log.d("firebase", "token: " + task.getResult());
                        // When no provider comes back, the token is only logged.
                        if(pushTokenProvider != null){
                            pushTokenProvider.SetPushToken(task.getResult(), getApplicationContext());
                        }

                    }
                });
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM", "From: " + remoteMessage.getFrom());
        // Only the notification part produces a visible notification; a data-only message is
        // logged and nothing is shown.
        if (remoteMessage.getNotification() != null) {
            Log.d("FCM", "Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(
                    remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody()
            );
        }
        if (remoteMessage.getData().size() > 0) {
            Log.d("FCM", "Data Payload: " + remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String token) {
        // 将新的Token交给Adjust卸载追踪
        IAdjustUninstallServiceProvider pushTokenProvider = LMDSDK.GetOrCreateEntity(IAdjustUninstallServiceProvider.class);
        if(pushTokenProvider != null){
            pushTokenProvider.SetPushToken(token, getApplicationContext());
        }

    }

    private void showNotification(String title, String body) {
        NotificationManager notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every message; re-creating an existing channel id does not add
        // a second channel.
        NotificationChannel channel = new NotificationChannel(
                "default_channel", "Default Channel", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);

        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, "default_channel")
                        .setContentTitle(title)
                        .setContentText(body)
                        .setSmallIcon(R.drawable.ct_logo_image)
                        .setAutoCancel(true);

        // The fixed id 1001 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(1001, builder.build());
    }
}
