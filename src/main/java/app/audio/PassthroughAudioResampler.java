/*
 * Resampler that copies audio through unchanged and ignores both formats.
 */
package app.audio;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public class PassthroughAudioResampler implements AudioResampler {

    @Override
    public void resample(@NonNull ByteBuffer input, @NonNull ByteBuffer output, @NonNull MediaFormat inputFormat, @NonNull MediaFormat outputFormat) {
        // Moves every remaining input byte into output and advances both positions; if output has
        // less room, ByteBuffer throws BufferOverflowException.
        output.put(input);
    }

    @Override
    public int getSampleRate(MediaFormat inputFormat) {
        return MediaFormats.getSampleRate(this, inputFormat);
    }

}
