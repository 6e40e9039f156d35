/*
 * Entity contract for reporting a logout from the given Activity.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.funcInterface.IEntity;

public interface IGameReportLogoutProvider extends IEntity {
    void ReportLogout(Activity activity);
}
