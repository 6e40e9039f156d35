/*
 * Entity contract with two identity setters: one takes only the Activity, the other a StringData
 * value as well.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.data.StringData;
import com.bralazo.common.funcInterface.IEntity;

/**
 * TD 可共享代码
 */
public interface ITDAnalyticsShareProvider extends IEntity {
    void SetDistinctId(Activity activity);
    void SetAccountId(Activity activity, StringData data);
}
