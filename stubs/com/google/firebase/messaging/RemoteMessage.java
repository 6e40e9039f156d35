/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage, read from the extras of the intent that
 * delivers it: "from", "notification.title" and "notification.body" (a notification payload when
 * either is present); every other string extra is a data entry.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    static final String KEY_FROM = "from";
    static final String KEY_TITLE = "notification.title";
    static final String KEY_BODY = "notification.body";

    private final String from;
    private final Notification notification;
    private final Map<String, String> data = new HashMap<>();

    public RemoteMessage(Bundle extras) {
        from = extras.getString(KEY_FROM);
        String title = extras.getString(KEY_TITLE);
        String body = extras.getString(KEY_BODY);
        notification = title != null || body != null ? new Notification(title, body) : null;
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.equals(KEY_FROM) && !key.equals(KEY_TITLE) && !key.equals(KEY_BODY)) {
                data.put(key, (String) value);
            }
        }
    }

    public String getFrom() {
        return from;
    }

    public Notification getNotification() {
        return notification;
    }

    public Map<String, String> getData() {
        return data;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
