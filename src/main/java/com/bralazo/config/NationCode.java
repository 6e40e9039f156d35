/*
 * Wraps one entry of the nation_codes array, with getters and setters for its nation and code
 * keys. A static helper left-pads a code with zeros to three characters.
 */
package com.bralazo.config;

import com.bralazo.common.data.LmdJsonObject;

import org.json.JSONObject;

public class NationCode extends LmdJsonObject {
    private static final String NATION = "nation";
    private static final String CODE = "code";

    public NationCode(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getNation() {
        return super.optString(NATION);
    }

    /**
     * Stores nation through the base class put and returns its result typed as NationCode, which
     * the annotation lets callers ignore.
     */
    @SuppressWarnings("UnusedReturnValue")
    public NationCode setNation(String nation) {
        return super.put(this, NATION, nation);
    }

    public String getNationCode() {
        return super.optString(CODE);
    }

    @SuppressWarnings("UnusedReturnValue")
    public NationCode setNationCode(String code) {
        return super.put(this, CODE, code);
    }

    /**
     * Pads with leading zeros up to three characters, so "86" becomes "086" and "1" becomes "001".
     * Null becomes "000", and codes of three or more characters, such as "1234", are returned
     * unchanged.
     */
    public static String formatNationCode(String code) {
        String nationCode;
        if (code == null) {
            nationCode = "000";
        } else if (code.length() < 3) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < 3 - code.length(); i += 1) {
                builder.append('0');
            }
            nationCode = builder.append(code).toString();
        } else {
            nationCode = code;
        }
        return nationCode;
    }
}
