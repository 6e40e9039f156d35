/*
 * Contract for an entity that migrates authentication data for an activity and reports the result
 * asynchronously as a JSON object through the callback.
 */
package com.bralazo.common.funcInterface.migration;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.funcInterface.IEntity;

import org.json.JSONObject;

public interface IMigationAuthenticationDataProvider extends IEntity {
    void MigationAuthenticationData(Activity activity, IJavaCallbackParm<JSONObject> callbackParm);
}
