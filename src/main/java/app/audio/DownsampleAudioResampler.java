package app.audio;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DownsampleAudioResampler implements AudioResampler {


    @Override
    public void resample(@NonNull ByteBuffer input, @NonNull ByteBuffer output, @NonNull MediaFormat inputFormat, @NonNull MediaFormat outputFormat) {
        // Channel count comes from the output format and is also used to step through the input,
        // so both buffers are assumed to have the same channel layout.
        int inSampleRate = getSampleRate(inputFormat);
        int outSampleRate = getSampleRate(outputFormat);
        int channels = getChannelCount(outputFormat);
        // Only keeps or drops frames, so it cannot raise the sample rate.
        if (inSampleRate < outSampleRate) {
            throw new IllegalArgumentException("Illegal use of DownsampleAudioResampler");
        }
        if (channels != 1 && channels != 2) {
            throw new IllegalArgumentException("Illegal use of DownsampleAudioResampler. Channels:" + channels);
        }
        // Each frame is two get() per channel (16-bit samples). With 2 channels and 1001 remaining,
        // the loop uses 250 frames and leaves the odd trailing byte in input.
        int inSize = input.remaining() / (channels * 2);
        // Example: 1000 frames from 48000 to 44100 gives ceil(918.75) = 919 kept and 81 dropped.
        int size = (int) Math.ceil(inSize * ((double) outSampleRate / inSampleRate));
        int remainder = inSize - size;
        // Starts at 1. If size is 0, p is NaN, every comparison below fails, and all frames are
        // dropped.
        float p = ratio(size, size);
        // 0/0 would be NaN when no frames are dropped
        float remainderRatio = remainder > 0 ? ratio(remainder, remainder) : 0f;
        int sizeLeft = size;
        int remainderLeft = remainder;
        // Keep or drop whole frames, spreading the dropped ones evenly over the buffer
        while (sizeLeft > 0 || remainderLeft > 0) {
            // Both ratios fall from 1 toward 0 as their counts are used up. A frame is kept while
            // the kept share left is at least the dropped share left, and ties keep.
            if (p >= remainderRatio) {
                for (int i = 0; i < channels * 2; i++) {
                    output.put(input.get());
                }
                p = ratio(--sizeLeft, size);
            } else {
                for (int i = 0; i < channels * 2; i++) {
                    ((Buffer) input).position(input.position() + 1);
                }
                remainderRatio = ratio(--remainderLeft, remainder);
            }
        }
    }

    private float ratio(int n, int d) {
        return (float) n / d;
    }

    @Override
    public int getSampleRate(MediaFormat inputFormat) {
        return MediaFormats.getSampleRate(this, inputFormat);
    }

    public int getChannelCount(MediaFormat outputFormat) {
        return MediaFormats.getChannelCount(this, outputFormat);
    }
}
