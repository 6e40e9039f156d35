/*
 * Runs the privacy agreement through the registered IPrivacyProvider and records the outcome in
 * the public static state before forwarding it to the caller. The state is 1 when accepted, 0 when
 * declined and -2 after a provider error. It is -1 before any run or when no provider is
 * registered.
 */
package com.bralazo.sdk;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallbackParm;
import com.bralazo.common.data.BooleanData;
import com.bralazo.common.funcInterface.IPrivacyProvider;

// 隐私协议管理
public class PrivacyAgreementManager {
    public static int state = -1;

    public static void PrivacyAgreement(Activity activity, final IJavaCallbackParm<BooleanData> callback) {
        IPrivacyProvider provider = LMDSDK.GetEntity(IPrivacyProvider.class);
        if (provider != null) {
            provider.Privacy(activity, new IJavaCallbackParm<BooleanData>() {
                @Override
                public void Finish(BooleanData data) {
                    // The recorded state follows the provider's boolean, and the same data object
                    // is then passed to the caller.
                    if (data.value) {
                        state = 1;
                    } else {
                        state = 0;
                    }
                    callback.Finish(data);
                }

                @Override
                public void Error(int errorCode, String error_msg) {
                    state = -2;
                    callback.Error(errorCode, error_msg);
                }
            });
        } else {
            // 没有实现接口，直接报错误
            state = -1;
            // With no provider, the caller gets ErrorCode.csystem_not_available with a null
            // message.
            callback.Error(ErrorCode.csystem_not_available, null);
        }
    }
}
