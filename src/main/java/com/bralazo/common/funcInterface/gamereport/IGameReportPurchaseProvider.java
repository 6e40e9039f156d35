/*
 * Entity contract for reporting a purchase described by GameReportPurchaseData.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IGameReportPurchaseProvider extends IEntity {
    void ReportPurchase(Activity activity,GameReportPurchaseData data);
}
