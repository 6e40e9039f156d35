/*
 * Stand-in for the Adjust SDK's entry point. Nothing leaves the device: every session, event,
 * deep link, push token and privacy call is printed and kept in `tracked` (one line each) for a
 * look afterwards, and the listeners of the config are called on the main thread with plain
 * values made here (an organic attribution, ids made once at random). As in the real SDK, events
 * wait while the first session is delayed, and nothing is tracked before initSdk or after
 * gdprForgetMe.
 */
package com.adjust.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Adjust {
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<>());

    private static final String ADID = UUID.randomUUID().toString().replace("-", "");
    private static final String GOOGLE_AD_ID = UUID.randomUUID().toString();
    private static final Map<String, String> globalCallbackParameters = new LinkedHashMap<>();
    private static final List<AdjustEvent> delayedEvents = new ArrayList<>();

    private static AdjustConfig config;
    private static boolean sessionStarted;
    private static boolean forgotten;

    public static synchronized void initSdk(AdjustConfig adjustConfig) {
        if (config != null) {
            record("initSdk ignored: already initialized");
            return;
        }
        if (adjustConfig == null || adjustConfig.appToken == null || adjustConfig.appToken.isEmpty()) {
            record("initSdk failed: missing app token");
            return;
        }
        config = adjustConfig;
        record("initSdk " + adjustConfig.appToken + " " + adjustConfig.environment
                + (adjustConfig.firstSessionDelay ? " first session delayed" : ""));
        if (!adjustConfig.firstSessionDelay) {
            startSession();
        }
    }

    private static void startSession() {
        sessionStarted = true;
        record("session");
        AdjustConfig c = config;
        // Sessions and events here always succeed: the failure listeners on the config are never
        // called, while the real SDK calls them when tracking fails.
        if (c.sessionSucceededListener != null) {
            AdjustSessionSuccess success = new AdjustSessionSuccess();
            success.message = "Session tracked";
            post(() -> c.sessionSucceededListener.onSessionTrackingSucceeded(success));
        }
        if (c.attributionChangedListener != null) {
            AdjustAttribution attribution = new AdjustAttribution();
            attribution.network = "Organic";
            post(() -> c.attributionChangedListener.onAttributionChanged(attribution));
        }
        List<AdjustEvent> waiting = new ArrayList<>(delayedEvents);
        delayedEvents.clear();
        for (AdjustEvent event : waiting) {
            trackEvent(event);
        }
    }

    public static synchronized void endFirstSessionDelay() {
        if (config != null && !sessionStarted && !forgotten) {
            startSession();
        }
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (config == null || forgotten) {
            record("event dropped: " + (config == null ? "not initialized" : "forgotten") + " " + event.eventToken);
            return;
        }
        if (!sessionStarted) {
            delayedEvents.add(event);
            return;
        }
        Map<String, String> params = new LinkedHashMap<>(globalCallbackParameters);
        params.putAll(event.callbackParameters);
        StringBuilder line = new StringBuilder("event " + event.eventToken + " " + params);
        if (event.revenue != null) {
            line.append(" revenue=").append(event.revenue).append(' ').append(event.currency)
                    .append(" order=").append(event.orderId).append(" product=").append(event.productId)
                    .append(" purchaseToken=").append(event.purchaseToken);
        }
        record(line.toString());
        AdjustConfig c = config;
        if (c.eventSucceededListener != null) {
            AdjustEventSuccess success = new AdjustEventSuccess();
            success.message = "Event tracked";
            success.eventToken = event.eventToken;
            post(() -> c.eventSucceededListener.onEventTrackingSucceeded(success));
        }
    }

    public static synchronized void processAndResolveDeeplink(AdjustDeeplink deeplink, Context context, OnDeeplinkResolvedListener listener) {
        if (deeplink == null || deeplink.url == null) {
            return;
        }
        record("deeplink " + deeplink.url + (deeplink.referrer != null ? " referrer=" + deeplink.referrer : ""));
        // The link comes back as given; the real SDK can resolve short links through its servers.
        String resolved = deeplink.url.toString();
        if (listener != null) {
            post(() -> listener.onDeeplinkResolved(resolved));
        }
    }

    public static synchronized void gdprForgetMe(Context context) {
        record("gdpr forget me");
        forgotten = true;
    }

    public static void enableCoppaComplianceInDelay() {
        setInDelay("coppa compliance", true);
    }

    public static void disableCoppaComplianceInDelay() {
        setInDelay("coppa compliance", false);
    }

    public static void enablePlayStoreKidsComplianceInDelay() {
        setInDelay("play store kids compliance", true);
    }

    public static void disablePlayStoreKidsComplianceInDelay() {
        setInDelay("play store kids compliance", false);
    }

    public static void setExternalDeviceIdInDelay(String externalDeviceId) {
        setInDelay("external device id", externalDeviceId);
    }

    /** The InDelay settings only change the first session while it is still held back. */
    private static synchronized void setInDelay(String name, Object value) {
        if (config == null || sessionStarted) {
            record(name + " ignored: first session not delayed");
            return;
        }
        record(name + " " + value);
    }

    public static synchronized void addGlobalCallbackParameter(String key, String value) {
        globalCallbackParameters.put(key, value);
    }

    public static synchronized void removeGlobalCallbackParameter(String key) {
        globalCallbackParameters.remove(key);
    }

    public static synchronized void removeGlobalCallbackParameters() {
        globalCallbackParameters.clear();
    }

    public static synchronized void setPushToken(String token, Context context) {
        record("push token " + token);
    }

    public static void getAdid(OnAdidReadListener listener) {
        post(() -> listener.onAdidRead(ADID));
    }

    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        post(() -> listener.onGoogleAdIdRead(GOOGLE_AD_ID));
    }

    /** Not an Amazon device: there is no Amazon advertising id. */
    public static void getAmazonAdId(Context context, OnAmazonAdIdReadListener listener) {
        post(() -> listener.onAmazonAdIdRead(null));
    }

    public static void getSdkVersion(OnSdkVersionReadListener listener) {
        // A fixed string, not a version number as the real SDK gives.
        post(() -> listener.onSdkVersionRead("android-stand-in"));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static void record(String line) {
        System.out.println("Adjust " + line);
        tracked.add(line);
    }
}
