/*
 * Hooks Firebase into the activity lifecycle and into the SDK's init and game-report interfaces.
 * onCreate and OnResume ask Play Services to make itself available. Init sets up the default
 * FirebaseApp when none exists, caches the analytics instance in a static field, turns on
 * Crashlytics collection and requests the messaging token for logging, then reports finish, or
 * error code 100 on any exception. The two report methods depend on that cached instance and drop
 * their data with a warning until Init has set it.
 */
package com.bralazo.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.IInitProvider;
import com.bralazo.common.funcInterface.gamereport.GameReportEventData;
import com.bralazo.common.funcInterface.gamereport.GameReportPurchaseData;
import com.bralazo.common.funcInterface.gamereport.IADGameReportEventProvider;
import com.bralazo.common.funcInterface.gamereport.IADGameReportPurchaseProvider;
import com.bralazo.common.lifecycleinterface.IOnCreate;
import com.bralazo.common.lifecycleinterface.IOnResume;
import com.bralazo.common.log.Log;

import java.util.ArrayList;

public class FirebaseAPI implements IOnCreate, IOnResume, IInitProvider
    , IADGameReportPurchaseProvider, IADGameReportEventProvider {

    /**
     * Static, so all instances share it; it stays null until Init reaches
     * FirebaseAnalytics.getInstance.
     */
    private static FirebaseAnalytics analytics;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Initialize Google Play Services
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
        // Lets FCM generate its registration token automatically.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    }

    @Override
    public void OnResume(Activity resumedActivity) {
        GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(resumedActivity);
    }

    @Override
    public void Init(Activity activity, boolean privacyAgreed, IJavaCallback finishCallback) {
        try {
            // Initializes only when no app exists yet, so repeated Init calls reuse the existing
            // default app.
            if (FirebaseApp.getApps(activity).isEmpty()) {
                FirebaseApp.initializeApp(activity);
            }
            analytics = FirebaseAnalytics.getInstance(activity);

            // 强制启用 Crashlytics
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);


            // The token request is asynchronous and its result is only logged; a failed task is
            // ignored silently.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();
                            Log.d("firebase", "token: " + token);
                        }
                    });
            // Finish is reported right after scheduling the token request, without waiting for it
            // to complete.
            finishCallback.Finish();
        } catch (Exception e) {
            // Any exception from the steps above becomes code 100, with the exception message
            // appended to the text.
            finishCallback.Error(100, "Firebase init failed" + e.getMessage());
        }
    }

    @Override
    public void ADReportEvent(Activity activity, GameReportEventData event) {
        if (analytics == null) {
            Log.w("Firebase", "Analytics not initialized; dropping event " + event.eventName);
            return;
        }
        // The event name is used as is, and its parameters come from the event's own bundle
        // conversion.
        analytics.logEvent(event.eventName, event.GetJsonBundle());
    }

    @Override
    public void ADReportPurchase(Activity activity, GameReportPurchaseData purchaseEvent) {
        if (analytics == null) {
            Log.w("Firebase", "Analytics not initialized; dropping purchase " + purchaseEvent.OrderId);
            return;
        }
        // Builds a standard purchase event: one item bundle inside the items list, plus
        // transaction id, currency and value on the outer bundle.
        Bundle item = new Bundle();
        item.putString(FirebaseAnalytics.Param.ITEM_ID, purchaseEvent.productId);
        item.putString(FirebaseAnalytics.Param.ITEM_NAME, purchaseEvent.productName);
        item.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "game");

        ArrayList<Bundle> items = new ArrayList<>();
        items.add(item);

        Bundle purchase = new Bundle();
        purchase.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchaseEvent.OrderId);
        // Currency is fixed to USD whatever the purchase data holds; payAmount is sent as a double
        // value.
        purchase.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
        purchase.putDouble(FirebaseAnalytics.Param.VALUE, purchaseEvent.payAmount);
        purchase.putParcelableArrayList("items", items);

        analytics.logEvent(FirebaseAnalytics.Event.PURCHASE, purchase);
    }


}
