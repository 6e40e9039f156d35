package com.bralazo.sdk.global.bean;

import com.bralazo.common.data.LmdServerData;

import org.json.JSONObject;

import java.util.List;

/**
 * The roles of an account (in one app, when the server groups them by app).
 */
public class RolesData extends LmdServerData {

    public RolesData(JSONObject json) {
        super(json);
    }

    /**
     * Null when app_id is absent, as when the roles are not grouped by app.
     */
    public String getAppId() {
        return optString("app_id", null);
    }

    /**
     * Null when the server sent no role list.
     */
    public List<Role> getRoles() {
        return optObjectList("roles", json -> json != null ? new Role(json) : null);
    }
}
