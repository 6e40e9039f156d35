/*
 * Entity contract that passes a gamer id string to the reporting side.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IGameReportSetGamerIdProvider extends IEntity {
    void ReportSetGamerId(Activity activity, String gamerId);
}
