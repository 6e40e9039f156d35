/*
 * Entity contract for reporting a registration described by GameReportRegisterData.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IGameReportRegisterProvider extends IEntity {
    void ReportRegister(Activity activity,GameReportRegisterData data);
}
