/*
 * Loads the table that maps game event names to Adjust event tokens and answers lookups from it.
 * Init posts the platform app id and the Adjust app token to the platform's /adjust/events
 * endpoint and, on success, fills a static table keyed by lowercased name. GetToken lowercases its
 * argument the same way, so lookups ignore case. Until a response has been stored, GetToken
 * returns null for every name.
 */
package com.bralazo.adjust;

import android.app.Activity;

import com.bralazo.common.callback.IJavaCallback;
import com.bralazo.common.funcInterface.IInitProvider;
import com.bralazo.common.log.Log;
import com.bralazo.network.HttpRequest;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjustToken implements IInitProvider {
    /**
     * Static so GetToken works without an instance; a later Init adds or overwrites entries but
     * never clears old ones. Hashtable rejects null values, which optString avoids by returning an
     * empty string for a missing field.
     */
    private static Dictionary<String, String> tokenMap = new Hashtable<>();
    @Override
    public void Init(Activity activity, boolean privacyAgreed, IJavaCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("app_id", com.bralazo.config.Config.PlatformAppID);
        params.put("app_token", Config.appToken);

        Log.d("LMDSDK", "Initial adjust token by http." + com.bralazo.config.Config.PlatformBaseUrl);

        HttpRequest.postJson(com.bralazo.config.Config.PlatformBaseUrl + "/adjust/events", params, null, new HttpRequest.Callback() {

            @Override
            public void onSuccess(String body) {
                Log.d("LMDSDK", "Finish initial adjust token by http." + (body != null ? body.length() : -1));
                try {
                    // A body that is not valid JSON, or a malformed event entry, fails with 100 as a
                    // network failure does.
                    JSONObject jsonObject = new JSONObject(body);
                    JSONArray jsonArray = jsonObject.optJSONArray("events");
                    // A body without an events array still finishes successfully, leaving the
                    // table unchanged.
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject event = jsonArray.getJSONObject(i);
                            // When a name appears twice, the later entry's token wins; a missing
                            // token is stored as an empty string, which AdjustAPI treats as not
                            // found.
                            String name = event.optString("name").toLowerCase();
                            String token = event.optString("token");
                            tokenMap.put(name, token);
                        }
                    }
                } catch (JSONException e) {
                    callback.Error(100, e.getMessage());
                    return;
                }

                callback.Finish();
            }

            @Override
            public void onError(Exception e) {
                Log.e("LMDSDK", "Fail initial adjust token by http." + e + " " + com.bralazo.config.Config.PlatformBaseUrl);
                callback.Error(100, e.getMessage());
            }
        });
    }


    /**
     * eventName must not be null. Example: GetToken("Purchase") looks up "purchase", so it matches
     * an entry sent as "PURCHASE".
     */
    public static String GetToken(String eventName){
        String lowerEventName = eventName.toLowerCase();
        return tokenMap.get(lowerEventName);
    }
}
