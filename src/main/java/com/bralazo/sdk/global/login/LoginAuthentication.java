package com.bralazo.sdk.global.login;

import com.bralazo.common.authentication.ChannelAuthenticationData;
import com.bralazo.common.authentication.IChannelAuthentication;
import com.bralazo.sdk.global.Config;
import com.bralazo.sdk.global.user.LmdAccountUser;

/**
 * The channel authentication of an LMD account: Gson turns these fields into the "data" object of
 * /auth/signInWithChannel, where the server checks the account token.
 */
public class LoginAuthentication implements IChannelAuthentication {
    /**
     * Gson writes each field under its own name, so renaming a field renames its key in the
     * request.
     */
    public final String user_id;
    public final String token;
    public final String provider;
    public final String legacy_user_id;
    public final String legacy_user_type;

    public LoginAuthentication(LmdAccountUser user) {
        user_id = user.getUserId();
        token = user.getToken();
        provider = user.getProvider();
        legacy_user_id = user.getLegacyUserId();
        legacy_user_type = user.getLegacyUserType();
    }

    public ChannelAuthenticationData toChannelAuthenticationData() {
        ChannelAuthenticationData data = new ChannelAuthenticationData();
        // The channel always comes from Config, not from the account's provider.
        data.channel = Config.CHANNEL;
        data.channelAuthentication = this;
        return data;
    }
}
