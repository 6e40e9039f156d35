package com.bralazo.common.http.ssl;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Rejects empty host names and host names listed in {@link #VERIFY_HOST_NAME_ARRAY};
 * all other host names are checked by the platform's default verifier.
 */
public class NullHostNameVerifier implements HostnameVerifier {

    /**
     * Empty by default, so only empty host names are rejected unless entries are added here.
     */
    private static String[] VERIFY_HOST_NAME_ARRAY = {};

    // Platform verifier, captured before this class is installed as the default.
    private static final HostnameVerifier DEFAULT_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * An empty or null host is rejected, a listed host is rejected, and any other host gets the
     * platform verifier's answer.
     */
    @Override
    public boolean verify(String host, SSLSession session) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        // Matching is exact and case-sensitive against the whole host string.
        List nameArray = Arrays.asList(VERIFY_HOST_NAME_ARRAY);
        if (!nameArray.contains(host)) {
            return DEFAULT_VERIFIER.verify(host, session);
        }

        return false;
    }
}
