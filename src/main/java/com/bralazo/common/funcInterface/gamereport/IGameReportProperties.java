/*
 * Super-property contract that sets a key-value pair, unsets via StringData, or clears them. It is
 * not an IEntity.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.data.StringData;

public interface IGameReportProperties {
    void SetSuperProperties(Activity activity, StringKVData data);
    void UnsetSuperProperties(Activity activity, StringData data);
    void ClearSuperProperties(Activity activity);
}
