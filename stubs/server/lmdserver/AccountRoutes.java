/*
 * Part of the platform server stand-in (see PlatformServer): the account paths that
 * com.bralazo.sdk.global.http.Apis calls.
 */
package lmdserver;

class AccountRoutes {
    static void install(PlatformServer server) {
    }
}
