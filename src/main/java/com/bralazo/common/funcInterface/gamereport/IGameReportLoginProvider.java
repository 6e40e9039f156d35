/*
 * Entity contract for reporting a login with a user id and login type.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IGameReportLoginProvider extends IEntity {
    void ReportLogin(Activity activity, GameReportLoginData data);
}
