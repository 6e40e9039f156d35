package com.solbenor.plugins;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Log;

import com.solbenor.plugins.ui.GameActivity;

import java.util.List;

/**
 * One-shot location of the device: the last known fix at once when there is one, otherwise the
 * first fix of the enabled providers; then the address of that point from the Geocoder.
 */
public class LocationUtils {
    private static final String TAG = "LocationUtils";
    private static LocationUtils instance;

    private final Activity activity;
    private final LocationManager locationManager;
    private AddressCallback addressCallback;

    public interface AddressCallback {
        void onGetLocation(double latitude, double longitude);

        void onGetAddress(Address address);
    }

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Only one fix is wanted. removeUpdates drops every registration of this listener, so
            // the first update from either provider stops both.
            locationManager.removeUpdates(this);
            deliver(location);
        }
    };

    public static LocationUtils getInstance(Activity activity) {
        // Compared by identity. Asking with another activity builds a fresh instance, and the
        // previous one is no longer returned.
        if (instance == null || instance.activity != activity) {
            instance = new LocationUtils(activity);
        }
        return instance;
    }

    private LocationUtils(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * True when the GPS or the network provider is switched on.
     */
    public static boolean isLocServiceEnable() {
        // Uses GameActivity's current activity rather than this instance's, so it returns false
        // before the game activity exists.
        Activity activity = GameActivity.activity();
        if (activity == null) {
            return false;
        }
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * Sets who gets the result and starts the location request.
     */
    public void setAddressCallback(AddressCallback callback) {
        addressCallback = callback;
        requestLocation();
    }

    private void requestLocation() {
        // Fine permission allows both providers. Coarse permission alone allows only the network
        // provider, and GPS is skipped below.
        boolean fine = activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (locationManager == null || (!fine && !coarse)) {
            Log.w(TAG, "no location permission");
            return;
        }
        Location best = null;
        boolean requested = false;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if ((provider.equals(LocationManager.GPS_PROVIDER) && !fine) || !locationManager.isProviderEnabled(provider)) {
                continue;
            }
            Location last = locationManager.getLastKnownLocation(provider);
            // Of the cached fixes, the one with the newest timestamp wins.
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
            // Live updates are requested only while no cached fix has been seen. GPS may therefore
            // be asked for live updates before the network provider's cached fix turns up.
            if (best == null) {
                // Zero time and zero distance take the very first update. The main looper makes
                // the callback run on the UI thread.
                locationManager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
                requested = true;
            }
        }
        // A cached fix is delivered immediately and cancels any live request made earlier in the
        // loop. With no fix and no enabled provider, nothing is delivered.
        if (best != null) {
            if (requested) {
                locationManager.removeUpdates(listener);
            }
            deliver(best);
        } else if (!requested) {
            Log.w(TAG, "location service is off");
        }
    }

    private void deliver(Location location) {
        // Captured so that the address goes to the same callback that received the location.
        final AddressCallback callback = addressCallback;
        if (callback == null) {
            return;
        }
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        // Runs on the main thread for live fixes and on the caller's thread for cached fixes.
        callback.onGetLocation(latitude, longitude);
        if (!Geocoder.isPresent()) {
            return;
        }
        // The Geocoder may go to the network, so it runs off the UI thread.
        new Thread(() -> {
            try {
                // Asks for a single match. When there is no match, onGetAddress is never called;
                // failures are only logged.
                List<Address> addresses = new Geocoder(activity).getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    activity.runOnUiThread(() -> callback.onGetAddress(addresses.get(0)));
                }
            } catch (Exception e) {
                Log.w(TAG, "geocoder: " + e.getMessage());
            }
        }).start();
    }
}
