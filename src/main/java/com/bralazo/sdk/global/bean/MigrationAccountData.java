package com.bralazo.sdk.global.bean;

import com.bralazo.common.data.LegacyUserData;
import com.bralazo.common.data.LmdServerData;

import org.json.JSONObject;

import java.util.List;

/**
 * Answer of the migration calls: before migrating, the roles the account already has, grouped by
 * app; after migrating, the legacy account it took over.
 */
public class MigrationAccountData extends LmdServerData {

    public MigrationAccountData(JSONObject json) {
        super(json);
    }

    /**
     * Null when the field is absent. The same holds for the type below.
     */
    public String getLegacyUserId() {
        return optString("legacy_user_id", null);
    }

    public String getLegacyUserType() {
        return optString("legacy_user_type", null);
    }

    /**
     * Null unless both the legacy id and type are present.
     */
    public LegacyUserData getLegacyUserData() {
        String id = getLegacyUserId();
        String type = getLegacyUserType();
        // Empty strings count as absent, so a half-filled answer never gives a LegacyUserData.
        if (id == null || id.isEmpty() || type == null || type.isEmpty()) {
            return null;
        }
        LegacyUserData data = new LegacyUserData();
        data.userID = id;
        data.userType = type;
        return data;
    }

    /**
     * The account's roles per app; null or empty when it has none.
     */
    public List<RolesData> getRoles() {
        // Each entry is one RolesData, which holds one app's id and its roles.
        return optObjectList("roles", json -> json != null ? new RolesData(json) : null);
    }
}
