package com.bralazo.sdk.global.bean;

import com.bralazo.common.data.LmdJsonObject;

import org.json.JSONObject;

/**
 * One game role of an account.
 */
public class Role extends LmdJsonObject {

    public Role(JSONObject json) {
        super(json);
    }

    /**
     * Names are null, not empty, when the server leaves them out.
     */
    public String getServerName() {
        return optString("server_name", null);
    }

    public String getRoleName() {
        return optString("role_name", null);
    }

    /**
     * -1 when the level is missing.
     */
    public long getRoleLevel() {
        return optLong("role_level", -1);
    }
}
