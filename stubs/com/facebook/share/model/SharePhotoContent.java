/*
 * Stand-in for the Facebook SDK's SharePhotoContent: pictures to post, with an optional link.
 */
package com.facebook.share.model;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent<SharePhotoContent, SharePhotoContent.Builder> {
    private final List<SharePhoto> photos;

    private SharePhotoContent(Uri contentUrl, List<SharePhoto> photos) {
        super(contentUrl);
        this.photos = photos;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("photos");
        for (SharePhoto photo : photos) {
            text.append(' ').append(photo.imageUrl);
        }
        return text.append(" link ").append(contentUrl).toString();
    }

    public static class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();
        private Uri contentUrl;

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(contentUrl, new ArrayList<>(photos));
        }
    }
}
