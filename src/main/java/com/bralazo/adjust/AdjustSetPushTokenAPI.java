/*
 * Hands a push token and context to Adjust.setPushToken for the uninstall-service provider
 * interface.
 */
package com.bralazo.adjust;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.bralazo.common.funcInterface.adjust.IAdjustUninstallServiceProvider;

public class AdjustSetPushTokenAPI implements IAdjustUninstallServiceProvider {
    @Override
    public void SetPushToken(String token, Context context) {
        Adjust.setPushToken(token, context);
    }
}
