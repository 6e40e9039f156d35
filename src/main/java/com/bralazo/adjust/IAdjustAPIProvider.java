/*
 * Declares the Adjust-specific privacy, compliance and first-session-delay controls that AdjustAPI
 * implements, each taking the calling Activity plus a wrapped boolean or string where needed.
 */
package com.bralazo.adjust;

import android.app.Activity;

import com.bralazo.common.data.BooleanData;
import com.bralazo.common.data.StringData;
import com.bralazo.common.funcInterface.IEntity;

public interface IAdjustAPIProvider extends IEntity {
    void gdprForgetMe(Activity activity);
    void EndFirstSessionDelay(Activity activity);
    void SetCoppaComplianceInDelay(Activity activity, BooleanData bEnable);
    void SetPlayStoreKidsComplianceInDelay(Activity activity, BooleanData bEnable);
    void SetExternalDeviceIdInDelay(Activity activity, StringData data);
    void EnableFirstSessionDelay(Activity activity);
}
