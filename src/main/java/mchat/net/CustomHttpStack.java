package mchat.net;

import com.android.volley.toolbox.HurlStack;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The chat request queue's connections: HttpURLConnection, with the TLS setup of SslTrustHelper
 * applied before each https connection.
 */
public class CustomHttpStack extends HurlStack {

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        MchatHttpClient.enableTrustForHttps(url.toString());
        return super.createConnection(url);
    }
}
