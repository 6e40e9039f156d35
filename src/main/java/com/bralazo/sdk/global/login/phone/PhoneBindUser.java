/*
 * Carries the nation code, phone number and verification code for a phone binding, plus the
 * callback to run when the bind ends. PhoneLoginProvider.bind expects the login UI to return one
 * of these and passes it to the bind request.
 */
package com.bralazo.sdk.global.login.phone;

import androidx.annotation.Nullable;

import com.bralazo.common.data.LmdServerData;
import com.bralazo.sdk.global.core.OnFinish;
import com.bralazo.sdk.global.user.BindUser;

import java.util.HashMap;
import java.util.Map;

public class PhoneBindUser extends BindUser {

    public final CharSequence nation;
    public final CharSequence phone;
    public final CharSequence verifyCode;

    public PhoneBindUser(CharSequence nation, CharSequence phone, CharSequence verifyCode, OnFinish<LmdServerData> onBindFinish) {
        super("mobile", onBindFinish);
        this.nation = nation;
        this.phone = phone;
        this.verifyCode = verifyCode;
    }

    @Nullable
    @Override
    public Map<String, Object> createLoginLmdServerBody(boolean bind) {
        // A bind gets an empty body. Any other use gets null, so this user gives nothing for a
        // plain login body.
        return bind ? new HashMap<>() : null;
    }
}
