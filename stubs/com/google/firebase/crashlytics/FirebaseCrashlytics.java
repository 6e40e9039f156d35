/*
 * Stand-in for Firebase Crashlytics: only remembers whether collection is on; no reports leave.
 */
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean collectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
        System.out.println("Crashlytics collection " + (collectionEnabled ? "on" : "off"));
    }
}
