/*
 * Uploads a device profile to the platform at SDK init, but only when it differs from the last
 * profile the server accepted. getRequestBody asks the registered system-info provider for data
 * and turns it into a JSONObject through Gson. buildProfileHash takes an MD5 of that JSON text,
 * and shouldUpload compares it with the hash held in local storage. rememberUpload stores the hash
 * only from the success callback, so a failed request leaves the old hash in place and the next
 * init tries again.
 */
package com.bralazo.common.api.impl;

import android.app.Activity;

import com.google.gson.Gson;
import com.bralazo.common.data.SystemInfoData;
import com.bralazo.common.funcInterface.IGetSystemInfoProvider;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.EncryptUtils;
import com.bralazo.common.utils.StoreUtils;
import com.bralazo.config.Config;
import com.bralazo.network.HttpRequest;
import com.bralazo.sdk.LMDSDK;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceProfileApi {
    /**
     * Storage key for the MD5 of the last profile the server accepted; it is overwritten after
     * each successful upload.
     */
    private static final String KEY_LAST_PROFILE_HASH = "lmd_device_profile_last_hash";

    public static void uploadOnInit(final Activity activity) {
        if (activity == null) {
            Log.d("LMDSDK", "deviceProfile upload skipped: activity is null");
            return;
        }

        // A null body covers four cases: no provider, a null result from the provider, a JSON
        // parse failure, and an object with no fields.
        final JSONObject jsonObject = getRequestBody(activity);
        if (jsonObject == null) {
            Log.d("LMDSDK", "deviceProfile upload skipped: device data is empty");
            return;
        }
        if (!shouldUpload(activity, jsonObject)) {
            Log.d("LMDSDK", "deviceProfile upload skipped: already uploaded recently");
            return;
        }

        // Copies each top-level key of the profile into a flat map so that app_id can sit beside
        // them; opt keeps the JSON types, so nested objects stay JSONObject.
        Map<String, Object> params = new HashMap<>();
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            params.put(key, jsonObject.opt(key));
        }
        params.put("app_id", Config.PlatformAppID);

        // The hash comes from jsonObject before app_id is added, so it depends only on the device
        // data; a change of app id alone does not cause a new upload.
        final String profileHash = buildProfileHash(jsonObject);
        String url = Config.PlatformBaseUrl + "/auth/deviceProfile";
        HttpRequest.postJson(url, params, null, new HttpRequest.Callback() {
            @Override
            public void onSuccess(String response) {
                // Recording the hash only on success means a failed post is retried on the next
                // init.
                rememberUpload(activity, profileHash);
                Log.d("LMDSDK", "deviceProfile upload success, data: " + response);
            }

            @Override
            public void onError(Exception e) {
                Log.d("LMDSDK", "deviceProfile upload fail, msg: " + e);
            }
        });
    }

    /**
     * An empty hash (MD5 failed) forces an upload, because there is nothing to compare; a key with
     * no stored value also never matches, so the first init always uploads when hashing works.
     */
    private static boolean shouldUpload(Activity activity, JSONObject jsonObject) {
        String profileHash = buildProfileHash(jsonObject);
        if (profileHash.isEmpty()) {
            return true;
        }
        return !profileHash.equals(StoreUtils.getString(activity, KEY_LAST_PROFILE_HASH));
    }

    private static void rememberUpload(Activity activity, String profileHash) {
        // Nothing is stored when hashing failed, so any hash stored earlier is kept.
        if (activity == null || profileHash.isEmpty()) {
            return;
        }
        StoreUtils.putString(activity, KEY_LAST_PROFILE_HASH, profileHash);
    }

    private static String buildProfileHash(JSONObject jsonObject) {
        if (jsonObject == null) {
            return "";
        }
        try {
            // The hash input is the JSONObject's string form, so any change to a field value
            // produces a new hash and a new upload.
            return EncryptUtils.md5(jsonObject.toString());
        } catch (Exception e) {
            return "";
        }
    }

    private static JSONObject getRequestBody(Activity activity) {
        IGetSystemInfoProvider getProvider = LMDSDK.GetOrCreateEntity(IGetSystemInfoProvider.class);
        if (getProvider == null) return null;
        SystemInfoData systemInfoData = getProvider.GetSystemInfo(activity);
        if (systemInfoData == null) return null;
        try {
            Gson gson = new Gson();
            String data = gson.toJson(systemInfoData);
            JSONObject jsonObject = new JSONObject(data);
            // An object with no fields counts as no data, so shouldUpload and the request are
            // skipped. Gson leaves out null fields by default, so a SystemInfoData whose fields
            // are all null gives an empty object.
            return jsonObject.length() == 0 ? null : jsonObject;
        } catch (JSONException e) {
            return null;
        }
    }
}
