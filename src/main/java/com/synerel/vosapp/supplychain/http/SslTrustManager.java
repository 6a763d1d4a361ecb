/*
 * Installs a TLS SSLContext as the default socket factory for HttpsURLConnection. VosHttpClient
 * calls it before every HTTPS request. The debug flag is read from CommonsConfig or from the
 * IS_DEBUG preference, and in both branches the context is initialized with the platform's default
 * key and trust managers. The class also implements X509TrustManager, and debug mode lazily keeps
 * one instance in the static trustManagers array.
 */
package com.synerel.vosapp.supplychain.http;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SslTrustManager implements X509TrustManager {

    private static final X509Certificate[] NO_CERTIFICATES = new X509Certificate[0];
    private static TrustManager[] trustManagers = null;

    public static void configureSsl() {
        SSLContext sCtx = null;
        try {
            // If TLS is unavailable, the exception is printed and sCtx stays null, so neither
            // branch installs a factory.
            sCtx = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        // Either the build's debug flag or the stored IS_DEBUG preference selects the debug
        // branch; the preference defaults to false.
        boolean isDebug = new VipPreference(CommonsConfig.getInstance().getContext()).getPrefBoolean(PreferencesUtils.IS_DEBUG, false);
        if (CommonsConfig.getInstance().isDebug() || isDebug) {
            // Debug mode keeps the platform's host name verifier and trust managers too
            if (trustManagers == null) {
                trustManagers = new TrustManager[]{new SslTrustManager()};
            }
            if (sCtx != null) {
                try {
                    // Null key and trust managers make init use the platform defaults. A new
                    // context and factory are installed on each call.
                    sCtx.init(null, null, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sCtx.getSocketFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                if (sCtx != null) {
                    sCtx.init(null, null, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sCtx.getSocketFactory());
                }
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) {

    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) {

    }

    public X509Certificate[] getAcceptedIssuers() {
        return NO_CERTIFICATES;
    }

}
