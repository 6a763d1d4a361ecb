/*
 * Wraps an Android MediaCodec as a track decoder. configure gets the codec from CodecFactory,
 * using the software-preference and fallback flags fixed at construction. start, stop and release
 * then follow MediaCodec's lifecycle, guarded by the started and released flags so that repeated
 * calls do nothing. Output dequeues write into one shared BufferInfo, and getOutputBuffer wraps
 * that same object. Buffers are read by index from Lollipop onward and through the buffer arrays
 * before that.
 */
package media.transcode;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linkedin.android.litr.exception.TrackTranscoderException;

import java.nio.ByteBuffer;

import codec.CodecFactory;

public final class CodecDecoder implements TrackDecoder {

    /**
     * Reused by every output dequeue. The CodecBuffer returned by getOutputBuffer points to this
     * same object, so its info changes on the next dequeueOutputBuffer.
     */
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private final boolean preferSoftware;
    private final boolean allowFallback;
    private MediaCodec codec;
    private boolean released;
    private boolean started;

    public CodecDecoder() {
        // With no arguments the decoder prefers software codecs and does not allow fallback.
        this(true);
    }

    public CodecDecoder(boolean preferSoftware) {
        this(preferSoftware, false);
    }

    public CodecDecoder(boolean preferSoftware, boolean allowFallback) {
        this.preferSoftware = preferSoftware;
        this.allowFallback = allowFallback;
    }

    @Override
    public void configure(@NonNull MediaFormat trackFormat, @Nullable Surface surface) throws TrackTranscoderException {
        // Passes false and the DECODER_* error codes, where the encoder passes true and the
        // ENCODER_* codes.
        this.codec = CodecFactory.createCodec(trackFormat, surface, false, TrackTranscoderException.Error.DECODER_NOT_FOUND, TrackTranscoderException.Error.DECODER_FORMAT_NOT_FOUND, TrackTranscoderException.Error.DECODER_CONFIGURATION_ERROR, this.preferSoftware, this.allowFallback);
        // If the factory returns null, released is set to true, so release() never touches a
        // missing codec.
        this.released = codec == null;
    }


    @Override
    @NonNull
    public MediaFormat getOutputFormat() {
        // configure must be called first; until then codec is null.
        return codec.getOutputFormat();
    }

    @Override
    @NonNull
    public String getName() throws TrackTranscoderException {
        try {
            return codec.getName();
        } catch (IllegalStateException e) {
            // MediaCodec throws IllegalStateException once released; that exception is rethrown as
            // CODEC_IN_RELEASED_STATE.
            throw new TrackTranscoderException(TrackTranscoderException.Error.CODEC_IN_RELEASED_STATE, e);
        }
    }

    @Override
    public void release() {
        // The guard lets release run only once per created codec and skips a codec that was never
        // created.
        if (!this.released) {
            codec.release();
            this.released = true;
        }
    }

    @Override
    public boolean isRunning() {
        // Reflects only the start and stop calls made here, not the codec's internal state.
        return started;
    }

    @Override
    public void start() throws TrackTranscoderException {
        // Without configure this throws IllegalStateException. A second start does nothing, and a
        // MediaCodec failure becomes INTERNAL_CODEC_ERROR.
        if (this.codec != null) {
            if (!started) {
                try {
                    startCodec();
                } catch (Exception exception) {
                    throw new TrackTranscoderException(TrackTranscoderException.Error.INTERNAL_CODEC_ERROR, exception);
                }
            }
        } else {
            throw new IllegalStateException("Codec is not initialized");
        }
    }

    private void startCodec() {
        codec.start();
        // Set only after codec.start() returns, so a failed start leaves started false.
        started = true;
    }

    @Override
    public void stop() {
        if (started) {
            codec.stop();
            this.started = false;
        }
    }

    @Override
    @Nullable
    public CodecBuffer getOutputBuffer(@IntRange(from = 0) int outputBufferIndex) {
        // Negative values, such as the INFO_* codes that dequeueOutputBuffer returns, give null
        // instead of a buffer.
        if (outputBufferIndex >= 0) {
            ByteBuffer buffer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? codec.getOutputBuffer(outputBufferIndex)
                    : codec.getOutputBuffers()[outputBufferIndex];
            return new CodecBuffer(outputBufferIndex, buffer, this.bufferInfo);
        }
        return null;
    }

    @Override
    @Nullable
    public CodecBuffer getInputBuffer(@IntRange(from = 0) int inputBufferIndex) {
        if (inputBufferIndex >= 0) {
            ByteBuffer buffer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? codec.getInputBuffer(inputBufferIndex)
                    : codec.getInputBuffers()[inputBufferIndex];
            // Input buffers get a fresh BufferInfo, which the caller fills in before passing the
            // buffer to queueInputBuffer.
            return new CodecBuffer(inputBufferIndex, buffer, null);
        }
        return null;
    }

    @Override
    public int dequeueOutputBuffer(long timeoutUs) {
        // Returns a buffer index, or a negative MediaCodec INFO_* code if nothing is ready within
        // timeoutUs. The shared bufferInfo is filled when an index is returned.
        return codec.dequeueOutputBuffer(this.bufferInfo, timeoutUs);
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        return codec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public void queueInputBuffer(@NonNull CodecBuffer codecBuffer) {
        // Offset, size, timestamp and flags all come from the BufferInfo of the CodecBuffer, as
        // the caller filled it in.
        codec.queueInputBuffer(
                codecBuffer.index,
                codecBuffer.bufferInfo.offset,
                codecBuffer.bufferInfo.size,
                codecBuffer.bufferInfo.presentationTimeUs,
                codecBuffer.bufferInfo.flags
        );
    }

    @Override
    public void releaseOutputBuffer(@IntRange(from = 0) int bufferIndex, boolean render) {
        // With render true the frame goes to the Surface given at configure; with false the buffer
        // is just returned to the codec.
        codec.releaseOutputBuffer(bufferIndex, render);
    }
}
