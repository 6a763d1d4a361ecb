/*
 * Wraps an Android MediaCodec as a track encoder that takes input through a Surface or through
 * queued buffers. configure sets the color format to surface input when the format has none, then
 * creates the encoder through CodecFactory. As MediaCodec requires, createInputSurface belongs
 * between configure and start. start, stop and release are guarded by the started and released
 * flags. Output dequeues fill one shared BufferInfo, which every output CodecBuffer points to.
 */
package media.transcode;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linkedin.android.litr.exception.TrackTranscoderException;

import java.nio.ByteBuffer;

import codec.CodecFactory;

public class CodecEncoder implements TrackEncoder {

    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private final boolean preferSoftware;
    private final boolean allowFallback;
    private MediaCodec codec;
    /**
     * Starts as true, so release() does nothing until configure has created a codec.
     */
    private boolean released = true;
    private boolean started;

    public CodecEncoder() {
        this(true);
    }

    public CodecEncoder(boolean preferSoftware) {
        this(preferSoftware, false);
    }

    public CodecEncoder(boolean preferSoftware, boolean allowFallback) {
        this.preferSoftware = preferSoftware;
        this.allowFallback = allowFallback;
    }

    @Override
    public void configure(@NonNull MediaFormat trackFormat) throws TrackTranscoderException {
        if (!trackFormat.containsKey(MediaFormat.KEY_COLOR_FORMAT)) {
            // Fills in only a missing key, so a color format the caller chose is kept. This
            // changes the caller's MediaFormat in place.
            trackFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        }
        // Passes no surface and true, where the decoder passes false, along with the ENCODER_*
        // error codes.
        this.codec = CodecFactory.createCodec(trackFormat, null, true, TrackTranscoderException.Error.ENCODER_NOT_FOUND, TrackTranscoderException.Error.ENCODER_FORMAT_NOT_FOUND, TrackTranscoderException.Error.ENCODER_CONFIGURATION_ERROR, this.preferSoftware, this.allowFallback);
        // A null codec marks the encoder as released, so release() skips it.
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
            throw new TrackTranscoderException(TrackTranscoderException.Error.CODEC_IN_RELEASED_STATE, e);
        }
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    @Override
    public void release() {
        if (!this.released) {
            codec.release();
            this.released = true;
        }
    }

    @Override
    public void start() throws TrackTranscoderException {
        // Nothing checks for an unconfigured encoder here. The NullPointerException from a null
        // codec is caught and wrapped as INTERNAL_CODEC_ERROR.
        try {
            startCodec();
        } catch (Exception e) {
            throw new TrackTranscoderException(TrackTranscoderException.Error.INTERNAL_CODEC_ERROR, e);
        }
    }

    private void startCodec() {
        // Repeated start calls do nothing, and started is set only after codec.start() succeeds.
        if (!started) {
            codec.start();
            started = true;
        }
    }

    @Override
    public void stop() {
        if (started) {
            codec.stop();
            started = false;
        }
    }

    @Override
    @Nullable
    public CodecBuffer getOutputBuffer(@IntRange(from = 0) int outIndex) {
        // Negative INFO_* codes from dequeueOutputBuffer give null instead of a buffer.
        if (outIndex >= 0) {
            ByteBuffer buffer = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                    ? codec.getOutputBuffer(outIndex)
                    : codec.getOutputBuffers()[outIndex];
            // Shares the encoder's single BufferInfo, so read it before the next dequeue.
            return new CodecBuffer(outIndex, buffer, bufferInfo);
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
            return new CodecBuffer(inputBufferIndex, buffer, null);
        }
        return null;
    }

    @Override
    public int dequeueOutputBuffer(long timeoutUs) {
        // Returns a buffer index, or a negative INFO_* code when no output is ready within
        // timeoutUs.
        return codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
    }

    @Override
    public int dequeueInputBuffer(long timeoutUs) {
        return codec.dequeueInputBuffer(timeoutUs);
    }

    @Override
    public void queueInputBuffer(@NonNull CodecBuffer codecBuffer) {
        codec.queueInputBuffer(
                codecBuffer.index,
                codecBuffer.bufferInfo.offset,
                codecBuffer.bufferInfo.size,
                codecBuffer.bufferInfo.presentationTimeUs,
                codecBuffer.bufferInfo.flags
        );
    }

    @Override
    @NonNull
    public Surface createInputSurface() {
        // Valid only after configure and before start, as MediaCodec requires.
        return codec.createInputSurface();
    }

    @Override
    public void signalEndOfInputStream() {
        // Ends a surface-fed stream. Input that comes through buffers ends instead with the
        // end-of-stream flag passed to queueInputBuffer.
        codec.signalEndOfInputStream();
    }

    @Override
    public void releaseOutputBuffer(@IntRange(from = 0) int bufferIndex) {
        // Never renders: encoder output is compressed data, so the buffer is only handed back to
        // the codec.
        codec.releaseOutputBuffer(bufferIndex, false);
    }
}
