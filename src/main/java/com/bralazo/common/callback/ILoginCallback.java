/*
 * Receives login results as ChannelAuthenticationData, along with errors, user logout and two
 * kinds of switch-user event. The Activity-based SwitchUser answers through the given BooleanData
 * callback rather than through a return value.
 */
package com.bralazo.common.callback;

import android.app.Activity;

import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.data.AccountCallbackData;
import com.bralazo.common.data.BooleanData;

public interface ILoginCallback {

    void Finish(ChannelAuthenticationData data);

    void SwitchUser(Activity activity, ChannelAuthenticationData data, IJavaCallbackParm<BooleanData> callback);

    void Error(int code, String msg);

    void UserLogout();

    void SwitchUser(AccountCallbackData data);
}
