/*
 * Stand-in for the Facebook SDK's AccessToken: the token of a logged-in user and the permissions
 * granted with it.
 */
package com.facebook;

import java.util.Set;

public class AccessToken {
    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Set<String> permissions) {
        this.token = token;
        this.permissions = permissions;
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }
}
