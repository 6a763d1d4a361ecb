/*
 * Mutable holder for a media track's timestamp, language, video and audio formats, and path; only
 * timeUs has a getter.
 */
package app.media;

import android.media.MediaFormat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * class to handle track related info
 */
public class TrackInfo {
    /**
     * -1 until setTimeUs is called.
     */
    private long timeUs = -1;

    @Nullable
    private String language;

    @NonNull
    private MediaFormat videoFormat;

    @Nullable
    private MediaFormat audioFormat;

    @Nullable
    private String path;

    public long getTimeUs() {
        return timeUs;
    }

    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    public void setTimeUs(long timeUs) {
        this.timeUs = timeUs;
    }

    public void setPath(@Nullable String path) {
        this.path = path;
    }

    public void setVideoFormat(@NonNull MediaFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setAudioFormat(@Nullable MediaFormat audioFormat) {
        this.audioFormat = audioFormat;
    }
}
