package com.bralazo.sdk.global.login;

/**
 * Why a login runs: a plain login, a switch to another account, or a bind to the logged-in one.
 */
public enum LoginAction {
    LOGIN,
    SWITCH_ACCOUNT,
    /**
     * Only LOGIN lets LoginManager.login reuse the saved account; SWITCH_ACCOUNT and BIND always
     * run a provider.
     */
    BIND
}
