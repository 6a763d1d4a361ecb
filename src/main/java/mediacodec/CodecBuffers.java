/*
 * Wraps a MediaCodec and returns its input and output buffers by index straight from the codec's
 * getInputBuffer and getOutputBuffer; the index must come from the codec's matching dequeue calls.
 */
package mediacodec;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

public class CodecBuffers {

    private final MediaCodec codec;
    private ByteBuffer[] inputBuffers;
    private final ByteBuffer[] outputBuffers;

    public CodecBuffers(MediaCodec codec) {
        this.codec = codec;
        this.inputBuffers = null;
        this.outputBuffers = null;
    }

    public ByteBuffer getInputBuffer(int index) {
        return codec.getInputBuffer(index);
    }

    public ByteBuffer getOutputBuffer(int index) {
        return codec.getOutputBuffer(index);
    }

    public void flush() {
    }


}
