/*
 * Stand-in for the GarriMex customer-service SDK's entry point. initialize and login answer
 * through the listener registered for their event (one listener per event type, posted to the
 * main thread): INITIALIZATION {"isSuccess": ..} (a domain and an app id are needed), USER_LOGIN
 * {"code": 1} when initialized with a user id, else {"code": 0}. There is no support website
 * here: show prints what the panel would open with and keeps it in `shown`.
 */
package net.garrimex.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import net.garrimex.config.UserConfig;
import net.garrimex.event.Acknowledgment;
import net.garrimex.event.AsyncEventListener;
import net.garrimex.event.EventType;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class GarriMexSupport {
    public static final List<String> shown = Collections.synchronizedList(new ArrayList<>());

    private static final Map<EventType, AsyncEventListener> listeners = new EnumMap<>(EventType.class);
    private static boolean logging;
    private static boolean initialized;
    private static String userId;
    private static UserConfig userConfig;

    public static void enableLogging(boolean enable) {
        logging = enable;
    }

    public static synchronized void initialize(Context context, String domain, String appId, String language) {
        initialized = domain != null && !domain.isEmpty() && appId != null && !appId.isEmpty();
        log("initialize " + domain + " " + appId + " " + language + ": " + (initialized ? "ok" : "failed"));
        dispatch(EventType.INITIALIZATION, "isSuccess", initialized);
    }

    public static synchronized void registerAsyncEventListener(EventType eventType, AsyncEventListener listener) {
        listeners.put(eventType, listener);
    }

    public static synchronized void login(String id) {
        boolean ok = initialized && id != null && !id.isEmpty();
        if (ok) {
            userId = id;
            userConfig = null;
        }
        log("login " + id + ": " + (ok ? "ok" : "failed"));
        dispatch(EventType.USER_LOGIN, "code", ok ? 1 : 0);
    }

    public static synchronized void logout() {
        log("logout " + userId);
        userId = null;
        userConfig = null;
    }

    public static synchronized void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static synchronized void show(String entranceId) {
        if (!initialized) {
            log("show " + entranceId + " ignored: not initialized");
            return;
        }
        String panel = "entrance=" + entranceId + " user=" + (userId != null ? userId : "anonymous")
                + (userConfig != null ? " " + userConfig : "");
        System.out.println("GarriMex support panel: " + panel);
        shown.add(panel);
    }

    private static void dispatch(EventType type, String key, Object value) {
        String json;
        try {
            json = new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            AsyncEventListener listener;
            synchronized (GarriMexSupport.class) {
                listener = listeners.get(type);
            }
            if (listener != null) {
                listener.onAsyncEventReceived(json, new Acknowledgment());
            }
        });
    }

    private static void log(String text) {
        if (logging) {
            System.out.println("GarriMex " + text);
        }
    }
}
