package com.bralazo.sdk.global.user;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.sdk.global.core.OnFinish;

/**
 * A user a login UI hands back to be bound to the logged-in account; the bind result is also
 * reported to its own callback.
 */
public abstract class BindUser extends ProviderUser {
    /**
     * Receives the result of binding this user. It is fixed at construction and may be null.
     */
    private final OnFinish<LmdServerData> mOnBindFinish;

    public BindUser(String provider, OnFinish<LmdServerData> onBindFinish) {
        super(provider);
        mOnBindFinish = onBindFinish;
    }

    public OnFinish<LmdServerData> getOnBindFinish() {
        return mOnBindFinish;
    }
}
