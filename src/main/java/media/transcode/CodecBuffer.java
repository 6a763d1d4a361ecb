/*
 * Pairs a MediaCodec buffer index with its ByteBuffer and BufferInfo. A null BufferInfo is
 * replaced by a fresh, empty one, so bufferInfo is never null for callers.
 */
package media.transcode;

import android.media.MediaCodec;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public class CodecBuffer {


    public final int index;

    @Nullable
    public final ByteBuffer buffer;

    @NonNull
    public final MediaCodec.BufferInfo bufferInfo;

    public CodecBuffer(int index, @Nullable ByteBuffer buffer, @Nullable MediaCodec.BufferInfo bufferInfo) {
        this.index = index;
        this.buffer = buffer;
        if (bufferInfo == null) {
            this.bufferInfo = new MediaCodec.BufferInfo();
        } else {
            this.bufferInfo = bufferInfo;
        }
    }

}
