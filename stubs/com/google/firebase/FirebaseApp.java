/*
 * Stand-in for Firebase's FirebaseApp: the default app, made once by initializeApp.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    private final String packageName;

    private FirebaseApp(String packageName) {
        this.packageName = packageName;
    }

    public static synchronized List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (!apps.isEmpty()) {
            return apps.get(0);
        }
        FirebaseApp app = new FirebaseApp(context.getPackageName());
        apps.add(app);
        System.out.println("Firebase app initialized for " + app.packageName);
        return app;
    }
}
