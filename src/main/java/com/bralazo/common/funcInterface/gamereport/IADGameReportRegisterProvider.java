/*
 * Entity contract that sends a GameReportRegisterData to the ad reporting side.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IADGameReportRegisterProvider extends IEntity {
    void ADReportRegister(Activity activity,GameReportRegisterData data);
}
