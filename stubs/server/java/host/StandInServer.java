/*
 * Starts, at most once per JVM, an HTTPS and an HTTP listener that send every path to handle().
 * handle() reads the whole request body, strips any port from the Host header and passes the
 * request to BackEnd.answer. It sends an empty body as no body and turns a RuntimeException into a
 * bare 500. System properties can set the data file, the keystore, the address and both ports.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the vendor back end, which can't be had here: an HTTPS (443) and HTTP (80) server
 * on this machine, answering the app's hosts (stubs/server/hosts points them here). It keeps the
 * accounts, stores and other data of stubs/server/data.json and computes each answer from them
 * (see {@link BackEnd}).
 */
public final class StandInServer {
    private static StandInServer running;
    private final BackEnd backEnd;

    private StandInServer(BackEnd backEnd) {
        this.backEnd = backEnd;
    }

    /** Starts the server once for this JVM (the start command and the tests share it). */
    public static synchronized BackEnd startOnce() throws Exception {
        if (running == null) {
            StandInServer server = new StandInServer(BackEnd.load(System.getProperty("standin.data", "stubs/server/data.json")));
            server.listen();
            running = server;
        }
        return running.backEnd;
    }

    private void listen() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), Integer.getInteger("standin.https", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
        HttpServer http = HttpServer.create(new InetSocketAddress(System.getProperty("standin.address", "127.0.0.1"), Integer.getInteger("standin.http", 80)), 50);
        http.createContext("/", this::handle);
        http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            BackEnd.Request request = new BackEnd.Request(exchange.getRequestMethod(),
                    host == null ? "" : host.replaceFirst(":\\d+$", ""), exchange.getRequestURI(),
                    exchange.getRequestHeaders(), body.toByteArray());
            BackEnd.Response response = backEnd.answer(request);
            if (Boolean.getBoolean("standin.log")) {
                System.out.println("[stand-in] " + request + " -> " + response.status);
            }
            byte[] bytes = response.body;
            exchange.getResponseHeaders().set("Content-Type", response.contentType);
            exchange.sendResponseHeaders(response.status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }
}
