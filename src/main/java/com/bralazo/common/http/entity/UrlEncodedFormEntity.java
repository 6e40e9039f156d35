/*
 * Turns a string map into form text via HttpUtils.format and sends it as a StringEntity typed
 * application/x-www-form-urlencoded, with UTF-8 as the default charset.
 */
package com.bralazo.common.http.entity;

import com.bralazo.common.http.utils.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class UrlEncodedFormEntity extends StringEntity {

    public UrlEncodedFormEntity(Map<String, String> params) throws UnsupportedEncodingException {
        this(params, "UTF-8");
    }

    public UrlEncodedFormEntity(Map<String, String> params, String charset) throws UnsupportedEncodingException {
        super(HttpUtils.format(params, charset), "application/x-www-form-urlencoded", charset);
    }

}
