/*
 * Shared buffering for base-N style codecs. Subclasses implement the streaming encode and decode
 * and the alphabet test; they write into buffer at pos after calling ensureCapacity, and
 * readResults drains the buffer from readPos. decode(byte[]) resets all state, feeds the whole
 * input, signals end of input with a negative length, then copies out pos bytes.
 */
package app.codec;

import org.apache.commons.codec.BinaryDecoder;
import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.binary.StringUtils;

public abstract class BaseNCodec implements BinaryDecoder, BinaryEncoder {
    protected byte[] buffer;
    protected int pos;
    private int readPos;
    protected boolean eof;
    protected int currentLinePos;
    protected int modulus;
    protected final byte PAD = '=';
    private final int unencodedBlockSize;
    private final int encodedBlockSize;
    protected final int lineLength;
    private final int chunkSeparatorLength;

    protected BaseNCodec(int unencodedBlockSize, int encodedBlockSize, int lineLength, int chunkSeparatorLength) {
        this.unencodedBlockSize = unencodedBlockSize;
        this.encodedBlockSize = encodedBlockSize;
        if (lineLength > 0 && chunkSeparatorLength > 0) {
            // Rounds down to whole encoded blocks: with lineLength 76 and block size 4 the result
            // is 76, while 75 gives 72.
            this.lineLength = lineLength / encodedBlockSize * encodedBlockSize;
        } else {
            // A non-positive length or no separator disables line splitting.
            this.lineLength = 0;
        }

        this.chunkSeparatorLength = chunkSeparatorLength;
    }

    /**
     * The first call allocates the default 8192 bytes and zeroes both positions; later calls
     * double the length and keep the existing content.
     */
    private void resizeBuffer() {
        if (this.buffer == null) {
            this.buffer = new byte[this.getDefaultBufferSize()];
            this.pos = 0;
            this.readPos = 0;
        } else {
            byte[] b = new byte[this.buffer.length * 2];
            System.arraycopy(this.buffer, 0, b, 0, this.buffer.length);
            this.buffer = b;
        }

    }

    private void reset() {
        this.buffer = null;
        this.pos = 0;
        this.readPos = 0;
        this.currentLinePos = 0;
        this.modulus = 0;
        this.eof = false;
    }

    protected void ensureCapacity(int minCapacity) {
        // Resizes once per call when fewer than minCapacity bytes remain after pos.
        if (this.buffer == null || this.buffer.length < this.pos + minCapacity) {
            this.resizeBuffer();
        }

    }

    // a negative length signals the end of the input
    abstract void encode(byte[] input, int offset, int length);

    abstract void decode(byte[] input, int offset, int length);

    protected abstract boolean isInAlphabet(byte value);

    /**
     * Counts bytes written but not yet read; this is 0 before any buffer exists.
     */
    int available() {
        return this.buffer != null ? this.pos - this.readPos : 0;
    }

    int readResults(byte[] b, int bPos, int bAvail) {
        if (this.buffer != null) {
            int len = Math.min(this.available(), bAvail);
            System.arraycopy(this.buffer, this.readPos, b, bPos, len);
            this.readPos += len;
            // Once all output is drained, the buffer is dropped, so the next write allocates a
            // fresh one.
            if (this.readPos >= this.pos) {
                this.buffer = null;
            }

            return len;
        } else {
            // Returns -1 after end of input with nothing buffered; otherwise 0, meaning no data
            // yet.
            return this.eof ? -1 : 0;
        }
    }

    public byte[] decodeString(String pArray) {
        return this.decode(StringUtils.getBytesUtf8(pArray));
    }

    protected int getDefaultBufferSize() {
        return 8192;
    }

    public byte[] decode(byte[] pArray) {
        this.reset();
        if (pArray != null && pArray.length != 0) {
            this.decode(pArray, 0, pArray.length);
            this.decode(pArray, 0, -1);
            // Because reset zeroed pos, pos now equals the total number of decoded bytes.
            byte[] result = new byte[this.pos];
            this.readResults(result, 0, result.length);
            return result;
        } else {
            // Null or empty input is returned unchanged.
            return pArray;
        }
    }

    protected boolean containsAlphabetOrPad(byte[] arrayOctet) {
        if (arrayOctet == null) {
            return false;
        } else {
            for (byte element : arrayOctet) {
                // 61 is the ASCII code of '=', the same value as PAD.
                if (61 == element || this.isInAlphabet(element)) {
                    return true;
                }
            }

            return false;
        }
    }
}
