/*
 * Contract for an entity that returns an analytics distinct ID for an activity.
 */
package com.bralazo.common.funcInterface.proxy;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface ITDAnalyticsProxyProvider extends IEntity {

    String getDistinctId(Activity activity);
}
