/*
 * Wraps a slice of a byte array, with a content type string, as a request body that can be read as
 * a stream or written to one. The array is kept by reference, so changes to it after construction
 * show in later reads.
 */
package com.bralazo.common.http.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayEntity implements IHttpEntity {

    private byte[] data;
    private int offset;
    private int length;
    private String contentType;

    /**
     * Defaults the content type to form-urlencoded.
     */
    public ByteArrayEntity(byte[] data) {
        this(data, "application/x-www-form-urlencoded");
    }

    public ByteArrayEntity(byte[] data, String contentType) throws IllegalArgumentException {
        this(data, 0, data.length, contentType);
    }

    public ByteArrayEntity(byte[] data, int offset, int length, String contentType) {
        super();

        if (data == null) {
            throw new IllegalArgumentException("data may be not null");
        }

        // The sum-below-zero check catches int overflow; e.g. offset 4, length 5, data.length 8
        // gives 9 > 8 and throws.
        if (offset < 0 || offset > data.length || length < 0 || (offset + length) < 0 || (offset + length) > data.length) {
            throw new IndexOutOfBoundsException("offset: " + offset + " len: " + length + " data.length: " + data.length);
        }

        this.data = data;
        this.offset = offset;
        this.length = length;
        this.contentType = contentType;
    }

    public InputStream getContent() {
        return new ByteArrayInputStream(data, offset, length);
    }

    public void writeTo(OutputStream outstream) throws IOException {
        outstream.write(data, offset, length);
        outstream.flush();
    }

    public String getContentType() {
        return this.contentType;
    }

}
