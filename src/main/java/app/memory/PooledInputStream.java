/*
 * Delegating InputStream that records the IOException thrown by any read or skip and then rethrows
 * it, so a caller can check getException afterward. Instances are recycled through a static queue
 * shared by all threads: obtain reuses a pooled instance or creates one and attaches a stream, and
 * release clears the instance and returns it to the queue. Every access to the queue holds its
 * lock.
 */
package app.memory;

import com.bumptech.glide.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Queue;

public final class PooledInputStream extends InputStream {

    private static final Queue<PooledInputStream> POOL = Util.createQueue(0);

    private InputStream stream;
    private IOException exception;

    public static PooledInputStream obtain(InputStream stream) {
        PooledInputStream pooled;
        synchronized (POOL) {
            pooled = POOL.poll();
        }
        if (pooled == null) {
            pooled = new PooledInputStream();
        }
        // A reused instance gets the new stream here, replacing the null left by release.
        pooled.setStream(stream);
        return pooled;
    }

    PooledInputStream() { }

    public IOException getException() {
        return this.exception;
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        // Closing only closes the wrapped stream; the instance goes back to the pool only through
        // release.
        stream.close();
    }

    void setStream(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public void mark(int readLimit) {
        stream.mark(readLimit);
    }

    @Override
    public boolean markSupported() {
        return stream.markSupported();
    }

    @Override
    public int read() throws IOException {
        try {
            return stream.read();
        } catch (IOException e) {
            // The stored exception stays set until release, even if later reads succeed.
            this.exception = e;
            throw e;
        }
    }

    // Clears this instance and returns it to the pool.
    public void release() {
        // After release the stream is null, so stream calls on this instance fail until obtain
        // attaches a new stream.
        this.exception = null;
        this.stream = null;
        synchronized (POOL) {
            POOL.offer(this);
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        stream.reset();
    }

    @Override
    public long skip(long byteCount) throws IOException {
        try {
            return stream.skip(byteCount);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        try {
            return stream.read(buffer);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }

    @Override
    public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
        try {
            return this.stream.read(buffer, byteOffset, byteCount);
        } catch (IOException e) {
            this.exception = e;
            throw e;
        }
    }
}
