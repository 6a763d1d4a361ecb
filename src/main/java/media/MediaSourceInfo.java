/*
 * Plain mutable holder for a media job's source and output paths and its video and audio
 * MediaFormat values, filled through setters.
 */
package media;

import android.media.MediaFormat;

public class MediaSourceInfo {

    private String sourcePath;
    private String outputPath;

    private MediaFormat videoFormat;
    private MediaFormat audioFormat;

    /**
     * -1 marks a duration that has not been set; getDuration returns it unchanged.
     */
    private long duration = -1;


    public long getDuration() {
        return duration;
    }


    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setVideoFormat(MediaFormat videoFormat) {
        this.videoFormat = videoFormat;
    }

    public void setAudioFormat(MediaFormat audioFormat) {
        this.audioFormat = audioFormat;
    }


}
