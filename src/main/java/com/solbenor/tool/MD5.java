package com.solbenor.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5 {
    /**
     * MD5 of a file's content as lower-case hex; null when the file cannot be read.
     */
    public static String getFile(File file) {
        // Directories and missing files return null before anything is opened.
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // & 0xff turns the signed byte into 0..255, so -1 prints "ff"; %02x pads 10 to
                // "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Covers both a missing MD5 algorithm and a read error.
            return null;
        }
    }
}
