package app.transcode;

import com.otaliastudios.transcoder.common.TrackType;

/**
 * Abstraction for allowing timestamp adjustment.
 */
public interface TimestampAdjuster {
    /**
     * Adjust timestamp for a chunk (audio or video).
     *
     * @param type type of the track
     * @param timeUs original timestamp
     * @return input if unchanged or new value
     */
    long adjustTimestamp(TrackType type, long timeUs);
}
