/*
 * Read-only view of an account cancellation record held as JSON. The constructor copies every key
 * of the given object, and each getter reads one field. Getters return the caller's default, or
 * null for strings, when the field is absent. roles and total_recharge come back as raw JSON
 * values for the caller to interpret.
 */
package com.bralazo.common.data;

import org.json.JSONObject;

public class CancellationData extends LmdJsonObject {

    public CancellationData(JSONObject json) {
        super(json);
    }

    public String getUserId() {
        return optString("user_id", null);
    }

    public long getRequestStartTime(long def) {
        return optLong("request_start_time", def);
    }

    public long getRequestEndTime(long def) {
        return optLong("request_end_time", def);
    }

    public long getDeadTime(long def) {
        return optLong("dead_time", def);
    }

    public String getReason() {
        return optString("reason", null);
    }

    public int getStatus(int def) {
        return optInt("status", def);
    }

    public boolean isChecking(boolean def) {
        return optBoolean("checking", def);
    }

    public Object getRoles() {
        return opt("roles");
    }

    public Object getTotalRecharge() {
        return opt("total_recharge");
    }

    /**
     * getStatus returns the raw int unchecked, so 0 or values above 5 have no name here.
     */
    public interface Status {
        int NONE = -1;
        int HAS_REQUEST = 1;
        int SCHEDULED = 2;
        int CANCELED = 3;
        int DEREGISTERED = 4;
        int TIMEOUT_OR_BLOCKED = 5;
    }
}
