/*
 * Supplies one shared hostname verifier and builds an SSL socket factory whose keystore is read
 * from the app's assets.
 */
package com.huawei.hms.framework.network.grs.ssl;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import ssl.BksKeyStore;
import ssl.BksSocketFactory;

import verifier.SslHostnameVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class a_2 {
    /**
     * Created once when the class loads, so every call to a() returns this same instance.
     */
    private static final HostnameVerifier a = new SslHostnameVerifier();

    public static HostnameVerifier a() {
        return a;
    }

    public static SSLSocketFactory a(Context context) {
        // The asset name is the brand string from GrsApp, called with "/", followed by grs_sp.bks,
        // and try-with-resources closes the stream after the factory is built.
        try (InputStream inputStream = context.getAssets().open(GrsApp.getInstance()
                .getBrand("/") + "grs_sp.bks")) {
            BksKeyStore ks = new BksKeyStore(inputStream, "");
            return new BksSocketFactory(ks);
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException e) {
            // A read or SSL setup failure becomes an unchecked AssertionError, so callers never
            // see a checked exception.
            throw new AssertionError(e);
        }
    }
}
