package com.bralazo.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtils {
    /** 字符串 UTF-8 字节的 MD5，小写十六进制 */
    public static String md5(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        // %02x keeps leading zeros, so the result is always 32 hex characters: 16 bytes, two
        // digits each.
        for (byte b : digest) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
