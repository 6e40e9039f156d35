/*
 * Entity contract for reporting a named game event with its JSON data.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IGameReportEventProvider extends IEntity {
    void ReportEvent(Activity activity,GameReportEventData data);
}
