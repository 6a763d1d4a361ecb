/*
 * Holds the per-phase durations, in milliseconds, of one network call, filled by NetEventListener;
 * reset zeroes every field, so a phase the next call skips reads 0.
 */
package com.ralvevo.jalsalia.commons.utils.log.netevent;

/**
 * 一次网络请求各阶段耗时（毫秒），由NetEventListener填写
 */
public class NetEventModel {
    public long fetch_duration;
    public long dns_duration;
    public long connect_duration;
    public long secure_duration;
    public long request_duration;
    public long response_duration;
    public long serve_duration;

    public void reset() {
        fetch_duration = dns_duration = connect_duration = secure_duration = 0;
        request_duration = response_duration = serve_duration = 0;
    }
}
