/*
 * Encodes a string to bytes once, at construction, in the given charset, and serves those bytes as
 * a request body whose content type joins the MIME type and the charset.
 */
package com.bralazo.common.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringEntity implements IHttpEntity {
    private byte[] content;
    private String contentType;

    public StringEntity(String content) throws UnsupportedEncodingException {
        this(content, "UTF-8");
    }

    public StringEntity(String content, String charset) throws UnsupportedEncodingException {
        this(content, "text/plain", charset);
    }

    public StringEntity(String content, String mimeType, String charset) throws UnsupportedEncodingException {
        super();

        if (content == null) {
            throw new IllegalArgumentException("content may not be null");
        }

        // An unknown charset name throws UnsupportedEncodingException here, before any field is
        // set.
        this.content = content.getBytes(charset);
        // E.g. mimeType "text/plain" and charset "UTF-8" give "text/plain; charset=UTF-8".
        this.contentType = (mimeType != null ? mimeType : "text/plain") + "; charset=" + (charset != null ? charset : "UTF-8");
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(this.content);
    }

    public void writeTo(OutputStream outstream) throws IOException {
        outstream.write(this.content);
        outstream.flush();
    }

    @Override
    public String toString() {
        // Decodes the stored bytes as UTF-8 whatever charset encoded them; HttpPost.execute logs
        // this text.
        try {
            return new String(this.content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getContentType() {
        return this.contentType;
    }
}
