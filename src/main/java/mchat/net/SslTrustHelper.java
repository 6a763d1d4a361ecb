/*
 * Supplies the TLS setup for https requests, plus a trust manager that hands every check to the
 * platform's default X509 trust manager. installSocketFactory builds a new TLS context on each
 * call and makes its socket factory the default for HttpsURLConnection. In debug builds, or when
 * the IS_DEBUG preference is set, the context uses an instance of this class. Otherwise it is
 * initialised with no trust managers, which leaves the choice to the JSSE defaults.
 */
package mchat.net;

import com.ralvevo.jalsalia.commons.config.CommonsConfig;
import com.ralvevo.jalsalia.commons.utils.PreferencesUtils;
import com.ralvevo.jalsalia.commons.utils.preference.VipPreference;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslTrustHelper implements X509TrustManager {

    /**
     * A one-element array created on the first debug-mode install and reused by later installs.
     */
    private static TrustManager[] trustManagers;

    /**
     * Shared zero-length result that getAcceptedIssuers returns when no platform manager can be
     * obtained.
     */
    private static final X509Certificate[] EMPTY_ISSUERS = new X509Certificate[0];

    public static void installSocketFactory() {
        // If TLS is unavailable, sc stays null and neither branch installs a factory, so the
        // previous default stays in place.
        SSLContext sc = null;
        try {
            sc = SSLContext.getInstance("TLS");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        boolean isTestRelease = new VipPreference(CommonsConfig.getInstance().getContext()).getPrefBoolean(PreferencesUtils.IS_DEBUG, false);
        if (CommonsConfig.getInstance().isDebug() || isTestRelease) { // Debug OR 测试打包使用 SslTrustHelper 校验证书
            if (trustManagers == null) {
                trustManagers = new TrustManager[] { new SslTrustHelper() };
            }
            if (sc != null) {
                try {
                    sc.init(null, trustManagers, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (sc != null) {
                try {
                    sc.init(null, null, new SecureRandom());
                    HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                } catch (KeyManagementException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks up the default trust manager on every call and returns the first X509 one. The factory
     * is initialised with a null KeyStore, so it uses the system key store. Lookup failures become
     * a CertificateException, so a check fails instead of passing.
     */
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            throw new CertificateException(e);
        }
        throw new CertificateException("No X509TrustManager available");
    }

    @Override public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    /**
     * This method cannot throw CertificateException, so a failed lookup yields an empty issuer
     * list.
     */
    @Override public X509Certificate[] getAcceptedIssuers() {
        try {
            return platformTrustManager().getAcceptedIssuers();
        } catch (CertificateException e) {
            return EMPTY_ISSUERS;
        }
    }
}
