/*
 * Measures the activity's window size and orientation on each resume and configuration change, and
 * forwards it to the Unity side through CSharpLifeCycle only when it differs from the last value
 * sent. The last forwarded ScreenData is kept in a field, so repeated callbacks with unchanged
 * geometry are filtered out and only real changes cross over.
 */
package com.bralazo.entities.initializer;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bralazo.common.data.ScreenData;
import com.bralazo.common.lifecycleinterface.IActivityOnConfigurationChangedProvider;
import com.bralazo.common.lifecycleinterface.IOnResume;
import com.bralazo.sdk.CSharpLifeCycle;

public class ScreenSizeReceiver implements IActivityOnConfigurationChangedProvider, IOnResume {
    /**
     * Last ScreenData passed to CSharpLifeCycle; null until the first send, so the first non-null
     * measurement is forwarded unconditionally.
     */
    private ScreenData mNotifiedScreenData;

    private ScreenData getCurrent(Activity activity) {
        if (activity == null) {
            return null;
        }
        int width, height;
        // API 30 and above read the current window bounds; older versions fall back to the default
        // display's metrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Use supported api
            Rect bounds = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
            width = bounds.width();
            height = bounds.height();
        } else {
            // Use compat api
            DisplayMetrics outMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            width = outMetrics.widthPixels;
            height = outMetrics.heightPixels;
        }
        ScreenData data = new ScreenData();
        data.x = width;
        data.y = height;
        // Orientation comes from the resources configuration, not from comparing width and height.
        data.orientation = activity.getResources().getConfiguration().orientation;
        return data;
    }

    private void tryUpdateToUnity(Activity activity) {
        ScreenData current = getCurrent(activity);
        if (current == null) {
            com.bralazo.common.log.Log.d("CSharpLifeCycle", "Skip update screen data to unity while current size null." + mNotifiedScreenData);
            return;
        }
        // Skips only when all three fields match the last sent value, e.g. 1080x2400 portrait
        // measured on resume and again on a configuration change is sent once.
        if (mNotifiedScreenData != null &&
                mNotifiedScreenData.x == current.x &&
                mNotifiedScreenData.y == current.y &&
                mNotifiedScreenData.orientation == current.orientation) {
            com.bralazo.common.log.Log.d("CSharpLifeCycle", "Ignore NONE changed update screen data to unity." + current + " " + mNotifiedScreenData);
            return;
        }
        com.bralazo.common.log.Log.d("CSharpLifeCycle", "Update changed screen data to unity." + current + " " + mNotifiedScreenData);
        CSharpLifeCycle.OnAndroidScreenSizeChanged(current);
        // Recorded only after the call, so a null or skipped measurement leaves the previous value
        // in place for the next comparison.
        mNotifiedScreenData = current;
    }

    @Override
    public void ActivityOnConfigurationChanged(Activity activity, Configuration newConfig) {
        com.bralazo.common.log.Log.d("CSharpLifeCycle", "Activity ActivityOnConfigurationChanged." + (newConfig != null ? newConfig.orientation : -1));
        tryUpdateToUnity(activity);
    }

    @Override
    public void OnResume(Activity activity) {
        com.bralazo.common.log.Log.d("CSharpLifeCycle", "Activity onResume.");
        tryUpdateToUnity(activity);
    }
}
