/*
 * Post-init step that starts ad activation reporting automatically unless an entity marks
 * activation as manual. It then calls the callback's Finish in either case.
 */
package com.bralazo.common.funcInterface.gamereport;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.IAfterInitProvider;
import com.bralazo.sdk.GameReportManager;
import com.bralazo.sdk.LMDSDK;

public class AuatoADGameReportActive implements IAfterInitProvider {
    @Override
    public void AfterInit(Activity activity, boolean privacyAgreed, IJavaCallback callback) {
        IADGameReportManualActiveProvider manualActive = LMDSDK.GetEntity(IADGameReportManualActiveProvider.class);
        // A registered manual-active marker means activation is triggered elsewhere, so skipping
        // here avoids a second activation call.
        if(manualActive == null){
            GameReportManager.ADActive(activity,null);
        }
        callback.Finish();
    }
}
