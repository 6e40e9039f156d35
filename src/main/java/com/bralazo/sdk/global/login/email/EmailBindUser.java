package com.bralazo.sdk.global.login.email;

import androidx.annotation.Nullable;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.user.BindUser;

import java.util.HashMap;
import java.util.Map;

public class EmailBindUser extends BindUser {

    public final CharSequence email;
    public final CharSequence verifyCode;

    /**
     * The provider key "email" matches EmailLoginProvider.getProvider(). The verify code is kept
     * with the address so the bind request can send both.
     */
    public EmailBindUser(CharSequence email, CharSequence verifyCode, OnFinish<LmdServerData> onBindFinish) {
        super("email", onBindFinish);
        this.email = email;
        this.verifyCode = verifyCode;
    }

    @Nullable
    @Override
    public Map<String, Object> createLoginLmdServerBody(boolean bind) {
        // An empty map for a bind and null otherwise; the email and verify code are not put into
        // it here.
        return bind ? new HashMap<>() : null;
    }
}
