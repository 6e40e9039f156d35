/*
 * Stand-in for the GoCross publisher SDK (com.fivexgames): the token of a signed-in account.
 */
package com.fivexgames.sdk.auth;

public class Token {
    private final String userId;
    private final String accessToken;

    public Token(String userId, String accessToken) {
        this.userId = userId;
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
