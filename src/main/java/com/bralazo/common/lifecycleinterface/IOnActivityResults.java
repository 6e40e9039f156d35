/*
 * Activity-result callback that, unlike IOnActivityResult, also receives the Activity.
 */
package com.bralazo.common.lifecycleinterface;

import android.app.Activity;
import android.content.Intent;

import com.bralazo.common.funcInterface.IEntity;

public interface IOnActivityResults extends IEntity {
    void onActivityResults(Activity activity, int requestCode, int resultCode, Intent data);
}
