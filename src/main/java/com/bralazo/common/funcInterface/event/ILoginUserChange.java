/*
 * Entity callback that receives the Activity and the new UserData when the logged-in user changes.
 */
package com.bralazo.common.funcInterface.event;

import android.app.Activity;

import com.bralazo.common.data.UserData;
import com.bralazo.common.funcInterface.IEntity;

public interface ILoginUserChange extends IEntity {
    void onLoginUserChanged(Activity activity, UserData userData);
}
