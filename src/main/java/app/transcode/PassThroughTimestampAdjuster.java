/*
 * TimestampAdjuster that returns every timestamp unchanged, whatever the track type.
 */
package app.transcode;

import com.otaliastudios.transcoder.common.TrackType;

public class PassThroughTimestampAdjuster implements TimestampAdjuster {

    @Override
    public long adjustTimestamp(TrackType type, long time) {
        return time;
    }

}
