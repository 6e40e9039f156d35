/*
 * Entity contract for reporting an ad activation from an Activity.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IADGameReportActiveProvider extends IEntity {
    void Active(Activity activity);
}
