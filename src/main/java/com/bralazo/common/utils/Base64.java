package com.bralazo.common.utils;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base64：解码 JWT 段（URL 安全、无填充），编码为标准 Base64
 */
public class Base64 {
    /**
     * Input must be URL-safe Base64 without padding, as in JWT segments. The decoded bytes are
     * read as UTF-8.
     */
    public static String decode(String text) {
        byte[] bytes = android.util.Base64.decode(text, android.util.Base64.URL_SAFE | android.util.Base64.NO_PADDING | android.util.Base64.NO_WRAP);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] encode(byte[] bytes) {
        return android.util.Base64.encode(bytes, android.util.Base64.NO_WRAP);
    }

    /**
     * The output is standard Base64 on one line. charset selects how text becomes bytes.
     */
    public static String encode(String text, String charset) {
        return new String(encode(text.getBytes(Charset.forName(charset))), StandardCharsets.US_ASCII);
    }
}
