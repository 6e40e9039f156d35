/*
 * Login listener with AccountCallbackData results, plus switch-user, error and logout
 * notifications.
 */
package com.bralazo.common.callback;

import com.bralazo.common.data.AccountCallbackData;

public interface LoginCallback {
    void Finish(AccountCallbackData data);

    void SwitchUser(AccountCallbackData data);

    void Error(int code, String msg);

    void UserLogout();
}
