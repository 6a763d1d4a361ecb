/*
 * Wraps an input stream and counts the bytes its reads return. It throws an IOException if the
 * stream ends before expectedLength bytes were counted; reading past that length is not an error.
 * Instances are created only through wrap.
 */
package app.memory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LengthCheckingInputStream extends FilterInputStream {

    private final long expectedLength;
    private int bytesRead;

    public static InputStream wrap(InputStream other, long expectedLength) {
        return new LengthCheckingInputStream(other, expectedLength);
    }

    private LengthCheckingInputStream(InputStream in, long expectedLength) {
        super(in);
        this.expectedLength = expectedLength;
    }

    // Counts read bytes and fails when the stream ends before the expected length.
    private int onBytesRead(int read) throws IOException {
        if (read >= 0) {
            bytesRead += read;
        } else if (expectedLength - bytesRead > 0) {
            // Example: with 10 bytes expected, a read of 6 followed by -1 throws with "expected:
            // 10, but read: 6".
            throw new IOException("Failed to read all expected data"
                + ", expected: " + expectedLength
                + ", but read: " + bytesRead);
        }
        return read;
    }

    @Override public synchronized int available() throws IOException {
        // Reports whichever is larger, the bytes still expected or what the wrapped stream offers:
        // 100 expected, 40 counted and 10 available gives 60.
        return (int) Math.max(expectedLength - bytesRead, in.available());
    }

    @Override
    public synchronized int read() throws IOException {
        int value = super.read();
        // A single byte counts as 1, and end of stream is passed on as -1 so the length check
        // runs.
        onBytesRead(value >= 0 ? 1 : -1);
        return value;
    }

    @Override
    public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public synchronized int read(byte[] buffer, int offset, int length) throws IOException {
        int read = super.read(buffer, offset, length);
        return onBytesRead(read);
    }
}
