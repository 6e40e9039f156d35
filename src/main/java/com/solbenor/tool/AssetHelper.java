package com.solbenor.tool;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetHelper {
    /**
     * Reads a text file from the APK's assets as UTF-8; null when it is missing or unreadable.
     */
    public static String readString(Context context, String fileName) {
        // Try-with-resources closes the asset stream on every path, including the null return.
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoded once at the end, so a UTF-8 character split across two 4096-byte reads stays
            // whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }
}
