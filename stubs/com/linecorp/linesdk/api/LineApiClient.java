/*
 * Stand-in for the LINE SDK's API client for one channel. Logging out forgets nothing on a
 * server here and always succeeds.
 */
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineApiResponse;

public class LineApiClient {
    final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    public LineApiResponse<?> logout() {
        // Unlike the LINE SDK, which revokes the access token on the server, this only prints.
        System.out.println("LINE logout, channel " + channelId);
        return LineApiResponse.createAsSuccess(null);
    }
}
