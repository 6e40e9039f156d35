/*
 * Stand-in for the Adjust SDK's deep link to process, with the referrer it came from.
 */
package com.adjust.sdk;

import android.net.Uri;

public class AdjustDeeplink {
    final Uri url;
    Uri referrer;

    public AdjustDeeplink(Uri url) {
        this.url = url;
    }

    public void setReferrer(Uri referrer) {
        this.referrer = referrer;
    }
}
