/*
 * Configures process-wide HTTPS defaults and provides two helpers: one reads a response stream
 * into a single string, and one encodes a parameter map as a form body. appendDefaultSSLConfig
 * changes static state on HttpsURLConnection. It therefore affects every later connection that
 * does not set its own socket factory or verifier, so call it before opening connections. The two
 * helpers share no state with it or with each other.
 */
package com.bralazo.common.http.utils;

import com.bralazo.common.http.ssl.NullHostNameVerifier;
import com.bralazo.common.utils.UStringBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class HttpUtils {

    public static void appendDefaultSSLConfig()
            throws NoSuchAlgorithmException, KeyManagementException {
        // Platform trust manager that validates certificate chains.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore makes the factory load the platform's default trusted certificates.
            // A KeyStoreException is rewrapped so the method can keep its declared throws clause.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            throw new KeyManagementException(e);
        }
        // The cast expects the first manager to be an X509TrustManager; any other type fails with
        // a ClassCastException.
        final X509TrustManager defaultManager = (X509TrustManager) factory.getTrustManagers()[0];

        // Trust manager that delegates to the platform trust manager.
        TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager() {
            @Override
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return defaultManager.getAcceptedIssuers();
            }

            @Override
            public void checkClientTrusted(
                    java.security.cert.X509Certificate[] certs, String authType) throws CertificateException {
                defaultManager.checkClientTrusted(certs, authType);
            }

            @Override
            public void checkServerTrusted(
                    java.security.cert.X509Certificate[] certs, String authType) throws CertificateException {
                defaultManager.checkServerTrusted(certs, authType);
            }
        }
        };

        // The verifier is constructed as the argument before the setter runs. So when its class
        // first loads, its static field captures the verifier that was the default before this
        // call.
        HttpsURLConnection.setDefaultHostnameVerifier(new NullHostNameVerifier());

        /*
         * Setup the default SSL socket factory.
		 */
        SSLContext sslContext = SSLContext.getInstance("TLS"); //$NON-NLS-1$
        // Null key managers mean no client certificate is offered, and only the delegating trust
        // manager above judges server chains.
        sslContext.init(null, trustManagers, new java.security.SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
    }

    /**
     * 解析http响应结果
     *
     * @param urlStream
     * @return String 服务器响应内容
     */
    public static String parseHttpResponse(InputStream urlStream) {
        InputStreamReader in = null;
        String response;
        // InputStreamReader without a charset decodes with the platform default charset.
        try {
            in = new InputStreamReader(urlStream);
            BufferedReader buffer = new BufferedReader(in);
            String inputLine;
            StringBuffer resultbuffer = new StringBuffer();
            // readLine strips line terminators, so lines are joined with no separator: "a\nb"
            // becomes "ab". An empty stream gives "".
            while ((inputLine = buffer.readLine()) != null) {
                resultbuffer.append(inputLine);
            }
            response = resultbuffer.toString();
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure returns null instead of partial text.
            return null;
        } finally {
            if (in != null) {
                try {
                    // Closing the reader also closes urlStream, so callers must not reuse the
                    // stream.
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    private static final String PARAMETER_SEPARATOR = "&";

    private static final String NAME_VALUE_SEPARATOR = "=";

    /**
     * Returns null for a null map and "" for an empty one. Entries follow the map's key order; for
     * example {a="x y", b="1"} in UTF-8 gives "a=x+y&b=1".
     */
    public static String format(final Map<String, String> parameters, String charset)
            throws UnsupportedEncodingException {
        if (parameters == null) {
            return null;
        }
        UStringBuilder result = new UStringBuilder();
        for (String key : parameters.keySet()) {
            final String encodedKey = URLEncoder.encode(key, charset);
            // A null value still emits its key, as "key=".
            final String encodedValue = parameters.get(key) != null ? URLEncoder.encode(parameters.get(key), charset) : "";
            // After the first entry the builder holds at least "=", so the separator goes before
            // every entry except the first.
            if (result.length() > 0) {
                result.append(PARAMETER_SEPARATOR);
            }
            result.append(encodedKey).append(NAME_VALUE_SEPARATOR).append(encodedValue);
        }
        return result.toString();
    }
}
