package com.bralazo.common.http.utils;

/**
 * The HTTP protocol defined constants.
 * <p/>
 */
public class HTTP {

    /**
     * Ten seconds, in milliseconds.
     */
    public static final int TIMEOUT_MILLIS = 10000;

    /**
     * Joined after a content type, e.g. "text/plain" + this + UTF8 gives "text/plain;
     * charset=UTF-8".
     */
    public static final String CHARSET_PARAM = "; charset=";

    public static final String UTF8 = "UTF-8";

    /**
     * Content type definition.
     */
    // form type
    public static final String URLENCODED_FORM_TYPE = "application/x-www-form-urlencoded"; //$NON-NLS-1$
    // plain text
    public static final String PLAIN_TEXT_TYPE = "text/plain"; //$NON-NLS-1$
}
