/*
 * Static helpers that read the channel count and sample rate integers from a MediaFormat for the
 * resampler classes.
 */
package app.audio;

import android.media.MediaFormat;

public final class MediaFormats {


    public static int getChannelCount(AudioResampler audioResampler, MediaFormat outputFormat) {
        return outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
    }

    public static int getSampleRate(AudioResampler audioResampler, MediaFormat inputFormat) {
        return inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
    }
}
