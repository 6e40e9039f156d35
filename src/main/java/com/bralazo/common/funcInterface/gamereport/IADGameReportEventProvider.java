/*
 * Entity contract that sends a GameReportEventData to the ad reporting side.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IADGameReportEventProvider extends IEntity {
    void ADReportEvent(Activity activity,GameReportEventData data);
}
