/*
 * Adds switch-user and logout notifications to the string callback, for login flows.
 */
package com.bralazo.common.callback;

public interface ICSharpProxyLoginCallbackString extends ICSharpProxyCallbackString {

    void OnSwitchUser(String data);

    void OnUserLogout();
}
