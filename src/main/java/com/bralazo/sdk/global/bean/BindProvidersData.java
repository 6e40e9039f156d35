package com.bralazo.sdk.global.bean;

import com.bralazo.common.data.LmdJsonObject;
import com.bralazo.common.data.LmdServerData;

import org.json.JSONObject;

import java.util.List;

/**
 * The login providers of an account and whether each is bound.
 */
public class BindProvidersData extends LmdServerData {

    public BindProvidersData(JSONObject json) {
        super(json);
    }

    public String getUserId() {
        // Null when the server leaves user_id out.
        return optString("user_id", null);
    }

    public List<ProviderBindInfo> getBindInfosList() {
        // A null JSON entry becomes null instead of a ProviderBindInfo.
        return optObjectList("bind_list", json -> json != null ? new ProviderBindInfo(json) : null);
    }

    /**
     * 0 when the server sent no list.
     */
    public int getSize() {
        // Builds the list again through getBindInfosList on every call. A caller that also
        // iterates should keep one result.
        List<ProviderBindInfo> list = getBindInfosList();
        return list != null ? list.size() : 0;
    }

    public static class ProviderBindInfo extends LmdJsonObject {

        public ProviderBindInfo(JSONObject json) {
            super(json);
        }

        public String getProvider() {
            return optString("provider", null);
        }

        public boolean isBind() {
            // A missing flag reads as not bound.
            return optBoolean("is_bind", false);
        }

        /**
         * What the account is bound to with this provider (phone number, email, provider user id).
         */
        public String getId() {
            return optString("id", null);
        }
    }
}
