/*
 * Socket factory that uses the given trust managers for TLS. The constructor builds one
 * SSLContext, and every socket and cipher-suite query is forwarded to that context's factory,
 * which is kept as the only state. getTrustAllCerts supplies a manager array that passes every
 * certificate, for callers that want no chain checks.
 */
package com.ralvevo.jalsalia.commons.utils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * TLS socket factory over the given trust managers.
 */
public class SSLSocketFactoryCompat extends SSLSocketFactory {
    /**
     * Built once in the constructor; every override forwards to it unchanged.
     */
    private final SSLSocketFactory delegate;

    public SSLSocketFactoryCompat(TrustManager[] trustManagers) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; the given trust managers
            // decide which servers are accepted.
            context.init(null, trustManagers, new SecureRandom());
            delegate = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // The checked exception is wrapped so the constructor can be called without a throws
            // clause.
            throw new IllegalStateException("TLS not available", e);
        }
    }

    /**
     * A trust manager that accepts every certificate; only debug builds use it.
     */
    public static X509TrustManager[] getTrustAllCerts() {
        // Both check methods return without throwing, so every chain, including self-signed or
        // expired ones, is accepted; the issuer list is empty.
        return new X509TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(s, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
