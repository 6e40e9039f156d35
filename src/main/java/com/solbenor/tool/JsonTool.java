package com.solbenor.tool;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON mapping of the plugin's data objects (Gson, field names as they are).
 */
public class JsonTool {
    /**
     * One shared instance for all calls; Gson instances are thread-safe.
     */
    private static final Gson gson = new Gson();

    public static String toStr(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Returns null on bad JSON (or null/empty text), so callers can tell an illegal string apart.
     */
    public static Object toObj(String json, Class<?> cls) {
        try {
            // JSON keys with no matching field are ignored, and fields absent from the JSON are
            // left unset.
            return gson.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            return null;
        }
    }
}
