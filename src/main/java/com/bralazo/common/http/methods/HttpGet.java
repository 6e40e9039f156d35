/*
 * Sends a GET request with the parameter map added as a query string and returns the response body
 * text for status 200. Any other status or any exception gives null; exceptions are printed, not
 * thrown, and the connection is disconnected in every case.
 */
package com.bralazo.common.http.methods;

import com.bralazo.common.http.utils.HTTP;
import com.bralazo.common.http.utils.HttpUtils;
import com.bralazo.common.log.Log;
import com.bralazo.common.utils.ResourceUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class HttpGet {
    private String url;
    private Map<String, String> params;

    public HttpGet(String url) {
        this.url = url;
        this.params = null;
    }

    public HttpGet(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }


    public String execute() {
        String entityString = null;
        HttpURLConnection urlConnection = null;

        try {
            String query = HttpUtils.format(this.params, "UTF-8");

            String urlToRequest = this.url;
            if (query != null) {
                if (urlToRequest.contains("?")) {
                    if (!urlToRequest.endsWith("&")) {
                        urlToRequest += "&";
                    }
                    urlToRequest += query;
                } else {
                    urlToRequest += "?" + query;
                }
            }

            // For https URLs the shared SSL setup is applied before the connection is opened.
            if (urlToRequest.startsWith("https")) {
                HttpUtils.appendDefaultSSLConfig();
            }

            URL url = new URL(urlToRequest);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(HTTP.TIMEOUT_MILLIS);
            urlConnection.setReadTimeout(HTTP.TIMEOUT_MILLIS);
            // Both timeouts use the same shared value; the current UI language is sent as
            // Accept-Language.
            urlConnection.setRequestProperty("Accept-Language", ResourceUtils.getCurrLanguage());
            Log.d("HttpGet", "get url:" + urlToRequest + ";curr language:" + ResourceUtils.getCurrLanguage());

            InputStream in = urlConnection.getInputStream();

            if (urlConnection.getResponseCode() == 200) {
                entityString = HttpUtils.parseHttpResponse(in);
            } else {
                // Logs the URL without the appended query.
                Log.e("HttpGet", "get connection failed. code:" + urlConnection.getResponseCode() + ";url:" + this.url);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        Log.d("HttpGet", "http get result:" + entityString);
        return entityString;
    }

}
