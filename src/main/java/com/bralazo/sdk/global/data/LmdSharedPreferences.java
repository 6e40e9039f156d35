package com.bralazo.sdk.global.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The global SDK's own preferences file.
 */
public class LmdSharedPreferences {
    /**
     * Renaming the file would lose every value saved under the old name.
     */
    private static final String NAME = "lmd_global_sdk";

    private final SharedPreferences mPreferences;

    public LmdSharedPreferences(Context context) {
        // MODE_PRIVATE restricts the file to this app.
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public void put(String key, boolean value) {
        // apply writes to disk later. Readers of this object see the new value at once.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        if (value == null) {
            mPreferences.edit().remove(key).apply();
        } else {
            mPreferences.edit().putString(key, value).apply();
        }
    }
}
