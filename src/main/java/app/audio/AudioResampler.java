/*
 * Contract for converting audio bytes from an input buffer into an output buffer, plus reading a
 * format's sample rate.
 */
package app.audio;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

public interface AudioResampler {

    void resample(@NonNull ByteBuffer input, @NonNull ByteBuffer output, @NonNull MediaFormat inputFormat, @NonNull MediaFormat outputFormat);

    int getSampleRate(MediaFormat inputFormat);
}
