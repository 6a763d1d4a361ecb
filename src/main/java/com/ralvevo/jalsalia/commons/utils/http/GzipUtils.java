/*
 * Wraps an OkHttp request body so it is sent gzip-compressed. The original body is written once,
 * through a GzipSink, into an in-memory buffer. The returned body keeps the original content type
 * and serves those compressed bytes.
 */
package com.ralvevo.jalsalia.commons.utils.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * gzip压缩请求体
 */
public class GzipUtils {

    /**
     * 同类型的请求体，内容为原内容的gzip压缩（先压缩到内存，长度已知）
     */
    public static RequestBody gzipRequestBody(final RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        BufferedSink gzipSink = Okio.buffer(new GzipSink(buffer));
        body.writeTo(gzipSink);
        // Closing finishes the gzip stream, trailer included, so the buffer size read by
        // contentLength is final.
        gzipSink.close();
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // snapshot copies the bytes without consuming the buffer, so writeTo can run more
                // than once, as on a retry.
                sink.write(buffer.snapshot());
            }
        };
    }
}
