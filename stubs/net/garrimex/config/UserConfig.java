/*
 * Stand-in for the GarriMex customer-service SDK's UserConfig: what the support panel shows of
 * the user.
 */
package net.garrimex.config;

public class UserConfig {
    private final String userName;
    private final String serverId;
    private final String userTags;
    private final String customData;

    private UserConfig(Builder builder) {
        userName = builder.userName;
        serverId = builder.serverId;
        userTags = builder.userTags;
        customData = builder.customData;
    }

    @Override
    public String toString() {
        return "name=" + userName + " server=" + serverId + " tags=" + userTags + " custom=" + customData;
    }

    public static class Builder {
        private String userName;
        private String serverId;
        private String userTags;
        private String customData;

        public Builder setUserName(String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setUserTags(String userTags) {
            this.userTags = userTags;
            return this;
        }

        public Builder setCustomData(String customData) {
            this.customData = customData;
            return this;
        }

        public UserConfig build() {
            return new UserConfig(this);
        }
    }
}
