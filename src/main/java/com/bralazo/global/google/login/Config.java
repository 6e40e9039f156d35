/*
 * Holds the fallback Google client id that GoogleLoginLegacyProvider.init uses when app configs
 * give none.
 */
package com.bralazo.global.google.login;

public final class Config {
    public static String CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
}
