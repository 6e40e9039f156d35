/*
 * Entity contract that returns an event media type string for an Activity.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IADGameReportGetEventMediaTypeProvider extends IEntity {
    String GetEventMediaType(Activity activity);
}
