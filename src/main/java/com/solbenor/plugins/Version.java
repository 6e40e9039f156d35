package com.solbenor.plugins;

/**
 * One version entry of the update server (and of the bundled assets/version.json).
 */
public class Version {
    /**
     * VersionData.VersionType_Resource or VersionData.VersionType_APK.
     */
    public int type;
    /**
     * Path of the file, relative to the update base URL.
     */
    public String fileUrl;
    /**
     * Dotted version name, e.g. "1.2.3".
     */
    public String version;
    public long size;
    public String md5;

    /**
     * The version name as a comparable number: each dotted part takes three digits, so "1.2.3"
     * gives 1002003 and "1.10" is above "1.9". Non-digits in a part are ignored; null gives 0.
     */
    public int getVersionCode() {
        int code = 0;
        if (version == null) {
            return code;
        }
        // split drops trailing empty parts, so "1.2." equals "1.2". An empty middle part, as in
        // "1..2", counts as 0.
        for (String part : version.split("\\.")) {
            String digits = part.replaceAll("[^0-9]", "");
            code = code * 1000 + (digits.isEmpty() ? 0 : Integer.parseInt(digits) % 1000);
        }
        return code;
    }

    @Override
    public String toString() {
        return "Version{type=" + type + ", fileUrl=" + fileUrl + ", version=" + version + ", size=" + size + ", md5=" + md5 + "}";
    }
}
