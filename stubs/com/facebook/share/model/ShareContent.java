/*
 * Stand-in for the Facebook SDK's ShareContent: what a share dialog posts.
 */
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent<P, E> {
    final Uri contentUrl;

    ShareContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }
}
