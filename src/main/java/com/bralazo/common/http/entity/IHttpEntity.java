/*
 * Request body contract: content as a stream, a writer to an output stream, and a Content-Type
 * value.
 */
package com.bralazo.common.http.entity;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface IHttpEntity {

    InputStream getContent();

    void writeTo(OutputStream outstream) throws IOException;

    String getContentType();
}
