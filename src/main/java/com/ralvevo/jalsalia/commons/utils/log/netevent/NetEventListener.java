/*
 * Times the phases of an OkHttp call in wall-clock milliseconds and writes each duration into the
 * NetEventModel given at construction. Each start callback stores a timestamp in a field, and the
 * matching end callback subtracts it. callStart resets the model, and the start fields are shared,
 * so one listener instance should time one call at a time.
 */
package com.ralvevo.jalsalia.commons.utils.log.netevent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录OkHttp调用各阶段的耗时到NetEventModel
 */
public class NetEventListener extends EventListener {
    private final NetEventModel model;
    private long callStart;
    private long dnsStart;
    private long connectStart;
    private long secureStart;
    private long requestStart;
    private long requestEnd;
    private long responseStart;

    public NetEventListener(NetEventModel model) {
        this.model = model;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    @Override
    public void callStart(Call call) {
        callStart = now();
        model.reset();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = now();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        model.dns_duration = now() - dnsStart;
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        connectStart = now();
    }

    @Override
    public void secureConnectStart(Call call) {
        secureStart = now();
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        model.secure_duration = now() - secureStart;
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        model.connect_duration = now() - connectStart;
    }

    @Override
    public void requestHeadersStart(Call call) {
        requestStart = now();
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        requestEnd = now();
        // requestBodyEnd overwrites this, so for a request with a body the duration spans headers
        // and body, both measured from requestHeadersStart.
        model.request_duration = requestEnd - requestStart;
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        requestEnd = now();
        model.request_duration = requestEnd - requestStart;
    }

    @Override
    public void responseHeadersStart(Call call) {
        responseStart = now();
        // Server time is the gap between the last request write and the first response header: a
        // body written at 1000 and headers starting at 1250 give 250.
        model.serve_duration = responseStart - requestEnd;
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        model.response_duration = now() - responseStart;
    }

    @Override
    public void callEnd(Call call) {
        model.fetch_duration = now() - callStart;
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // A failed call still records the total time it took until the failure.
        model.fetch_duration = now() - callStart;
    }
}
