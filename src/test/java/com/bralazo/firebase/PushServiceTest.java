package com.bralazo.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.adjust.sdk.Adjust;
import com.bralazo.global.IntegrationTestBase;
import com.google.firebase.messaging.FirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushServiceTest extends IntegrationTestBase {

    private final NotificationManager notifications() {
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void messageBecomesNotificationAndTokensReachAdjust() throws Exception {
        // create() alone fetches a token and reports it to Adjust; the report comes
        // asynchronously, hence the wait.
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        await(() -> Adjust.tracked.stream().anyMatch(l -> l.startsWith("push token fcm-")));

        // The notification fields travel as intent extras, in the form the messaging service
        // receives them.
        service.withIntent(new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("from", "sender-1")
                .putExtra("notification.title", "Event").putExtra("notification.body", "Double drops today")).startCommand(0, 1);
        // The service posts its notification under id 1001.
        Notification shown = shadowOf(notifications()).getNotification(1001);
        assertEquals("Event", shadowOf(shown).getContentTitle());
        assertEquals("Double drops today", shadowOf(shown).getContentText());

        // A new token replaces the old one; startId 2 follows the first command.
        service.withIntent(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-rotated")).startCommand(0, 2);
        // No await: the new token is reported while startCommand runs.
        assertTrue(Adjust.tracked.contains("push token fcm-rotated"));
    }

    @Test
    public void dataOnlyMessageShowsNoNotification() throws Exception {
        ServiceController<MyFirebaseMessagingService> service = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        service.withIntent(new Intent(FirebaseMessagingService.ACTION_RECEIVE).putExtra("from", "sender-1")
                .putExtra("gift", "gem_60")).startCommand(0, 1);
        // Only "gift" is present and no notification fields, so nothing is posted.
        assertEquals(0, shadowOf(notifications()).size());
    }
}
