/*
 * Wraps a TLS socket factory so that each SSL socket it returns gets a narrowed protocol list and,
 * below Android Lollipop, a fixed cipher-suite list. A static initializer opens one unconnected
 * default socket when the class loads, computes both lists from it, and stores them in statics
 * that all instances share. The constructor builds the delegate from the caller's trust managers.
 * Every createSocket overload delegates and then applies the lists. SystemTrustManager forwards
 * each certificate check to the platform's default X.509 trust manager, and getTrustManagers
 * packages one for the constructor.
 */
package com.synerel.vcsp.plugin.network;

import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompatSslSocketFactory extends SSLSocketFactory {
    /**
     * Set once in the constructor from a fresh TLS context; every createSocket overload obtains
     * its socket here before adjusting it.
     */
    private SSLSocketFactory delegate;
    /**
     * Stays null if the default factory returns no socket; otherwise it is the platform's
     * supported list without any name containing "SSL", e.g. [SSLv3, TLSv1, TLSv1.2] becomes
     * [TLSv1, TLSv1.2].
     */
    private static String[] supportedProtocols;
    /**
     * Assigned only below Lollipop, so on newer platforms it stays null and the cipher getters
     * fall back to the delegate.
     */
    private static String[] cipherSuites;

    static {
        try {
            // The socket is never connected; it only serves to read what the platform supports and
            // enables by default.
            SSLSocket defaultSocket = (SSLSocket)SSLSocketFactory.getDefault().createSocket();
            if(defaultSocket != null) {
                String[] supportedProtocolsArray = defaultSocket.getSupportedProtocols();
                List<String> protocolsList = new LinkedList<String>();
                for (String p: supportedProtocolsArray) {
                    // Upper-casing first means "sslv3" and "SSLv3" are both dropped.
                    if (!p.toUpperCase().contains("SSL")) {
                        protocolsList.add(p);
                    }
                }
                supportedProtocols = protocolsList.toArray(new String[protocolsList.size()]);

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    String[] allow = new String[]{"TLS_RSA_WITH_AES_256_GCM_SHA384",
                            "TLS_RSA_WITH_AES_128_GCM_SHA256",
                            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA256",
                            "TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256",
                            "TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384",
                            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256",
                            "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256",
                            "TLS_RSA_WITH_3DES_EDE_CBC_SHA",
                            "TLS_RSA_WITH_AES_128_CBC_SHA",
                            "TLS_RSA_WITH_AES_256_CBC_SHA",
                            "TLS_ECDHE_ECDSA_WITH_3DES_EDE_CBC_SHA",
                            "TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA",
                            "TLS_ECDHE_RSA_WITH_3DES_EDE_CBC_SHA",
                            "TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA"
                    };
                    // The result is the allow list intersected with the platform's supported
                    // suites, then unioned with the suites it already enables. If two allow-listed
                    // names are supported and three others are enabled by default, five suites
                    // result, and duplicates collapse in the set.
                    List<String> allowList = Arrays.asList(allow);
                    List<String> defaultSocketSupported = Arrays.asList(defaultSocket.getSupportedCipherSuites());

                    Set<String> cspp = new HashSet<String>(allowList);
                    cspp.retainAll(defaultSocketSupported);
                    Set<String> defaultEnabled = new HashSet<String>(Arrays.asList(defaultSocket.getEnabledCipherSuites()));
                    cspp.addAll(defaultEnabled);
                    // Order follows HashSet iteration, not the order of the allow list.
                    cipherSuites = cspp.toArray(new String[cspp.size()]);
                }
                // Closed only on the non-null path, once both lists have been read.
                defaultSocket.close();
            }
        } catch (IOException e) {
            // Any I/O failure while probing makes class initialization fail, so no instance can be
            // created.
            throw new RuntimeException(e);
        }
    }

    public CompatSslSocketFactory(TrustManager[] trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A new TLS context per instance means each factory holds only the trust managers it
            // was given.
            sslContext.init(null, trustManager, new SecureRandom());
            this.delegate = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // A security exception, such as TLS being unavailable, becomes an unchecked error that
            // callers are not required to declare.
            throw new AssertionError();
        }
    }

    /**
     * Holds no state; each check builds a new factory lookup through platformTrustManager, so the
     * system store is read at check time.
     */
    public static class SystemTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            // Reports no accepted issuers, independent of what the platform store contains.
            return new X509Certificate[0];
        }

        // Looks up the platform's default X.509 trust manager backed by the system key store
        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null key store makes the factory use its default (system) store.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        // The first X.509 manager in the factory's array wins; any others are
                        // ignored.
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Wrapping lets both check methods keep their CertificateException-only
                // signatures.
                throw new CertificateException(e);
            }
            // Reached when the factory's array holds no X.509 manager.
            throw new CertificateException("No system X509TrustManager available");
        }
    }

    public static X509TrustManager[] getTrustManagers() {
        // A new one-element array on each call, typed to fit the constructor's TrustManager[]
        // parameter.
        return new X509TrustManager[] { new SystemTrustManager() };
    }

    /**
     * Protocols are applied on every platform once computed; cipher suites only below Lollipop and
     * only when the static initializer produced them.
     */
    private void applyEnabledSettings(SSLSocket socket) {
        if(supportedProtocols != null) {
            socket.setEnabledProtocols(supportedProtocols);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (cipherSuites != null) {
                socket.setEnabledCipherSuites(cipherSuites);
            }
        }
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layered form: wraps an already-open socket s, and autoClose decides whether closing the
        // SSL socket also closes s.
        Socket sock = delegate.createSocket(s, host, port, autoClose);
        // Anything the delegate returns that is not an SSLSocket is passed back unchanged.
        if (sock instanceof SSLSocket) {
            applyEnabledSettings((SSLSocket) sock);
        }
        return sock;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Below Lollipop, default and supported suites are the same computed list; otherwise both
        // come from the delegate.
        return cipherSuites != null ? cipherSuites : delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return cipherSuites != null ? cipherSuites : delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        Socket sock = delegate.createSocket(host, port);
        if (sock instanceof SSLSocket) {
            applyEnabledSettings((SSLSocket) sock);
        }
        return sock;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        Socket sock = delegate.createSocket(host, port, localHost, localPort);
        if (sock instanceof SSLSocket) {
            applyEnabledSettings((SSLSocket) sock);
        }
        return sock;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket sock = delegate.createSocket(host, port);
        if (sock instanceof SSLSocket) {
            applyEnabledSettings((SSLSocket) sock);
        }
        return sock;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket sock = delegate.createSocket(address, port, localAddress, localPort);
        if (sock instanceof SSLSocket) {
            applyEnabledSettings((SSLSocket) sock);
        }
        return sock;
    }
}
