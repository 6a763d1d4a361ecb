package com.synerel.vosapp.supplychain.http;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The supply-chain request queue's connections: HttpURLConnection, with the TLS setup of
 * SslTrustManager applied before each https connection.
 */
public class VosHttpStack extends HurlStack {

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        VosHttpClient.enableSslIfHttps(url.toString());
        return super.createConnection(url);
    }
}
