package com.cytetor.share.pojo;

/**
 * Outcome of a request, kept in NetworkUtils beside the HTTP code. The failure values are
 * negative so they never read as an HTTP status when used as a code.
 */
public final class NetworkFlag {
    public static final int ok = 200;
    public static final int error = -1;
    public static final int timeout = -2;
    public static final int Canceled = -3;

    private NetworkFlag() {
    }
}
