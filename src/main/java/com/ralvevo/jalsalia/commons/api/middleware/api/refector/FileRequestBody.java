/*
 * Wraps a multipart body to report upload progress while keeping its length and content type.
 * writeTo sends the wrapped body's bytes through a forwarding sink that adds each chunk to a
 * running total, calls the listener with the total length and the bytes so far, and passes the
 * chunk on. The one-argument constructor uses a listener that only logs.
 */
package com.ralvevo.jalsalia.commons.api.middleware.api.refector;

import android.util.Log;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class FileRequestBody extends RequestBody {

    private RequestBody mRequestBody;
    private UploadProgressListener mProgressListener;

    /**
     * Running total of bytes. It is reset at the start of each writeTo, so a second writeTo counts
     * from zero.
     */
    private int mCurrentLength;

    /**
     * process is the cumulative number of bytes written so far, not the size of one chunk.
     */
    public interface UploadProgressListener {
        public void onProgress(long contentLength, long process);
    }


    public FileRequestBody(MultipartBody requestBody) {
        this(requestBody, new UploadProgressListener() {
            @Override
            public void onProgress(long contentLength, long process) {
                Log.i(FileRequestBody.class.getSimpleName(), String.format("contentLength: %s, process: %s", contentLength, process));
            }
        });
    }



    public FileRequestBody(MultipartBody requestBody, UploadProgressListener l) {
        this.mRequestBody = requestBody;
        this.mProgressListener = l;
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public void writeTo(final BufferedSink sink) throws IOException {
        // The length is read once before writing; if the wrapped body reports -1 for an unknown
        // length, every callback receives -1 as the total.
        final long contentLength = contentLength();
        mCurrentLength = 0;
        BufferedSink bufferSink = Okio.buffer(new ForwardingSink(sink) {
            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // For example, an 8292-byte body written as 8192 and then 100 bytes reports (8292,
                // 8192) and then (8292, 8292).
                mCurrentLength += byteCount;
                if (mProgressListener != null)
                    mProgressListener.onProgress(contentLength, mCurrentLength);
                Log.e("TAG", contentLength + " : " + mCurrentLength);
                super.write(source, byteCount);
            }
        });
        mRequestBody.writeTo(bufferSink);
        // The buffered sink holds written bytes until flushed, so without this the tail would
        // never reach the real sink and the final progress call would not happen.
        bufferSink.flush();
    }
}
