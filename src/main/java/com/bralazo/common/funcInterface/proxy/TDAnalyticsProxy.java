/*
 * Static front for the analytics provider: it looks up the registered entity through LMDSDK and
 * forwards the distinct-ID request to it.
 */
package com.bralazo.common.funcInterface.proxy;

import android.app.Activity;

import com.bralazo.sdk.LMDSDK;

public class TDAnalyticsProxy {
    public static String GetDistinctId(Activity activity) {
        ITDAnalyticsProxyProvider provider = LMDSDK.GetEntity(ITDAnalyticsProxyProvider.class);
        if (provider != null) {
            return provider.getDistinctId(activity);
        }
        // Null when no provider entity is registered.
        return null;
    }
}
