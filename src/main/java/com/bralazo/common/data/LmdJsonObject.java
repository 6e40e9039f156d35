/*
 * Extends JSONObject with helpers that avoid throwing. Writes go through the static putSafe, which
 * turns a null target or key, or any JSONException, into a false return. Reads take a Transformer
 * that converts the raw value or falls back to a default. applyTo copies one object into another
 * key by key, and the JSONObject constructor and apply both reuse it. create parses text and hands
 * either the parsed object or null to a Transformer, so the caller decides what empty or
 * unparseable text becomes.
 */
package com.bralazo.common.data;

import android.text.TextUtils;

import com.bralazo.common.callback.Transformer;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LmdJsonObject extends JSONObject {

    public LmdJsonObject() {
    }

    /**
     * Copies every key of json into the new object, and a null json leaves it empty.
     */
    public LmdJsonObject(JSONObject json) {
        this();
        apply(json);
    }

    public LmdJsonObject(JSONTokener x) throws JSONException {
        super(x);
    }

    /**
     * Returns false instead of throwing when obj or key is null or when put raises JSONException,
     * whose stack trace is printed.
     */
    public static boolean putSafe(JSONObject obj, String key, Object value) {
        if (obj == null || key == null)
            return false;
        try {
            obj.put(key, value);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Copies each key of json into obj via json.opt, overwriting keys obj already holds. obj comes
     * back unchanged when either side is null or json has no keys.
     */
    public static <T extends JSONObject> T applyTo(T obj, JSONObject json) {
        Iterator<String> keys = null;
        if (obj != null && json != null)
            keys = json.keys();
        if (keys != null && keys.hasNext()) {
            do {
                String key = keys.next();
                putSafe(obj, key, json.opt(key));
            } while (keys.hasNext());
        }
        return obj;
    }

    public LmdJsonObject putSafe(String key, Object value) {
        return put(this, key, value);
    }

    /**
     * putSafe's result is dropped, so a failed write shows only as a printed stack trace, and
     * returning obj lets calls chain.
     */
    public <T extends JSONObject> T put(T obj, String key, Object value) {
        putSafe(obj, key, value);
        return obj;
    }

    public static LmdJsonObject create(String json) {
        // The transformer swaps a null parse result for an empty LmdJsonObject, so this overload
        // returns non-null even for empty or unparseable text.
        return create(json, e -> e != null ? e : new LmdJsonObject());
    }

    public static <T extends JSONObject> T create(String json, Transformer<LmdJsonObject, T> trans) {
        T obj = null;
        // With no transformer nothing is parsed and null is returned.
        if (trans == null) {
            //do nothing
        } else if (TextUtils.isEmpty(json)) {
            obj = trans.onTransform(null);
        } else {
            try {
                obj = trans.onTransform(new LmdJsonObject(new JSONTokener(json)));
            } catch (JSONException e) {
                Log.e("LMDSDK", "Exception create json object." + "e=" + e + "\n" + json);
                e.printStackTrace();
                // Parse failures are logged with the raw text and then handled like empty input.
                obj = trans.onTransform(null);
            }
        }
        return obj;
    }

    public <T extends JSONObject> T setTo(T obj, String key, Object value) {
        if (obj != null && key != null) {
            putSafe(obj, key, value);
        }
        return obj;
    }

    public <T> T optJSONObject(String key, Transformer<JSONObject, T> trans) {
        return optJSONObject(key, trans, null);
    }

    public <T> T optJSONObject(String key, Transformer<JSONObject, T> trans, T def) {
        // Returns def when trans is null, when the key is absent, or when the value is not a
        // JSONObject, such as a string or JSON null.
        return trans != null && has(key) ? opt(key, e -> e instanceof JSONObject ? trans.onTransform((JSONObject) e) : def) : def;
    }

    public <T> T opt(String key, Transformer<Object, T> trans) {
        return Utils.runIfNotNull(super.opt(key), trans);
    }

    public <T> List<T> optObjectList(String key, Transformer<JSONObject, T> trans) {
        // Elements that are not JSONObjects reach trans as null, so trans must accept null, and a
        // null trans gives a null list.
        return trans != null ? optList(key, e -> trans.onTransform(e instanceof JSONObject ? (JSONObject) e : null)) : null;
    }

    public <T> List<T> optList(String key, Transformer<Object, T> trans) {
        return Utils.runIfNotNull(super.optJSONArray(key), array -> {
            int count = array.length();
            List<T> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                // Items for which trans returns null are dropped, so [a, 5, b] with a trans that
                // rejects numbers yields a two-element list.
                T item = trans.onTransform(array.opt(i));
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        });
    }

    public LmdJsonObject apply(JSONObject json) {
        return applyTo(this, json);
    }
}
