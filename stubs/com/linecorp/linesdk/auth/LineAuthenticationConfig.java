/*
 * Stand-in for the LINE SDK's login configuration: the channel to log in to.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;

public class LineAuthenticationConfig {
    final String channelId;

    private LineAuthenticationConfig(String channelId) {
        this.channelId = channelId;
    }

    public static class Builder {
        private final String channelId;

        public Builder(String channelId, Context context) {
            this.channelId = channelId;
        }

        public LineAuthenticationConfig build() {
            return new LineAuthenticationConfig(channelId);
        }
    }
}
