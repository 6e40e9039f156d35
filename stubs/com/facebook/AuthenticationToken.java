/*
 * Stand-in for the Facebook SDK's AuthenticationToken (the OpenID token of a limited login). The
 * stand-in only does the classic login, whose result carries no authentication token.
 */
package com.facebook;

public class AuthenticationToken {
    private final String token;

    public AuthenticationToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
