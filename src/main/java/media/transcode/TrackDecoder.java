/*
 * Decoder contract for the transcoding pipeline. The implementation is configured with a track
 * format and an optional output surface, then started. Data moves through the dequeue, get, queue
 * and release buffer calls until it is stopped and released. The buffer methods expect indices of
 * 0 or more, as their IntRange annotations state.
 */
package media.transcode;

import android.media.MediaFormat;
import android.view.Surface;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linkedin.android.litr.exception.TrackTranscoderException;

public interface TrackDecoder {


    void configure(@NonNull MediaFormat trackFormat, @Nullable Surface surface)
            throws TrackTranscoderException;

    @NonNull
    MediaFormat getOutputFormat();

    @NonNull
    String getName() throws TrackTranscoderException;

    void release();

    boolean isRunning();

    void start() throws TrackTranscoderException;

    void stop();

    @Nullable
    CodecBuffer getOutputBuffer(@IntRange(from = 0) int outputBufferIndex);

    @Nullable
    CodecBuffer getInputBuffer(@IntRange(from = 0) int inputBufferIndex);

    int dequeueOutputBuffer(long timeoutUs);

    int dequeueInputBuffer(long timeoutUs);

    void queueInputBuffer(@NonNull CodecBuffer codecBuffer);

    /**
     * render says whether the output buffer is drawn to the surface given at configure.
     */
    void releaseOutputBuffer(@IntRange(from = 0) int bufferIndex, boolean render);

}
