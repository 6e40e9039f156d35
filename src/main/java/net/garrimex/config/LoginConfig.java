/*
 * Holds a user id and a UserConfig as a fixed pair, built only through the nested Builder. A new
 * Builder starts with the id currently held in SessionState, so build() with no setters gives that
 * session id and a null UserConfig. The two-argument build overwrites both fields before building.
 */
package net.garrimex.config;

import net.garrimex.common.SessionState;

public class LoginConfig {
    private final String userId;
    private final UserConfig userConfig;

    private LoginConfig(String userId, UserConfig userConfig) {
        this.userId = userId;
        this.userConfig = userConfig;
    }

    public UserConfig getUserConfig() {
        return this.userConfig;
    }

    public String getUserId() {
        return this.userId;
    }

    public static class Builder {
        private UserConfig userConfig;
        private String userId;

        public Builder() {
            // SessionState.userId is read once, when the builder is created, so later changes to
            // it are not seen by this builder.
            this.userId = SessionState.userId;
        }

        public LoginConfig build() {
            return new LoginConfig(this.userId, this.userConfig);
        }

        public LoginConfig build(String userId, UserConfig userConfig) {
            this.userId = userId;
            this.userConfig = userConfig;
            return build();
        }

        public Builder setUserConfig(UserConfig userConfig) {
            this.userConfig = userConfig;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }
    }
}
