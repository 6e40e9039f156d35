/*
 * Entity contract that sends a GameReportPurchaseData to the ad reporting side.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IADGameReportPurchaseProvider extends IEntity {
    void ADReportPurchase(Activity activity,GameReportPurchaseData data);
}
