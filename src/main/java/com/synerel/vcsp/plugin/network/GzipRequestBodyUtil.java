/*
 * Wraps a RequestBody so its bytes are gzip-compressed while OkHttp writes them, keeping the
 * wrapped content type.
 */
package com.synerel.vcsp.plugin.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class GzipRequestBodyUtil {

    /**
     * gzip压缩requestbody
     */
    public static RequestBody gzipRequestBody(final RequestBody requestBody) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return requestBody.contentType();
            }

            @Override
            public long contentLength() {
                // The compressed size is unknown until written, so -1 makes OkHttp send the body
                // without a fixed length.
                return -1;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                GzipSink gzipSink = new GzipSink(sink);
                BufferedSink buffer = Okio.buffer(gzipSink);
                requestBody.writeTo(buffer);
                // Closing flushes the buffer and writes the gzip trailer; without it the stream
                // would be truncated.
                buffer.close();
            }
        };
    }
}
