/*
 * Encoder contract that parallels TrackDecoder. It adds createInputSurface for surface-fed input
 * and signalEndOfInputStream to end such a stream. configure takes only a format, since input
 * arrives through that surface or through queued buffers. releaseOutputBuffer takes no render
 * flag.
 */
package media.transcode;

import android.media.MediaFormat;
import android.view.Surface;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.linkedin.android.litr.exception.TrackTranscoderException;

public interface TrackEncoder {


    @NonNull
    MediaFormat getOutputFormat();

    @NonNull
    String getName() throws TrackTranscoderException;

    void configure(@NonNull MediaFormat trackFormat) throws TrackTranscoderException;

    boolean isRunning();

    void start() throws TrackTranscoderException;

    void stop();

    void release();

    @NonNull
    Surface createInputSurface();

    void signalEndOfInputStream();

    @Nullable
    CodecBuffer getOutputBuffer(@IntRange(from = 0) int outIndex);

    @Nullable
    CodecBuffer getInputBuffer(int index);

    int dequeueOutputBuffer(long timeoutUs);

    int dequeueInputBuffer(long timeoutUs);

    void releaseOutputBuffer(int bufferIndex);

    void queueInputBuffer(@NonNull CodecBuffer codecBuffer);

}
