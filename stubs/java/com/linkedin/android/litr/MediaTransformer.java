// Stand-in for LiTr's com.linkedin.android.litr.MediaTransformer (not served here). It hands the
// work to the served otaliastudios Transcoder: the input is re-encoded into the output file at the
// target video size and the target audio channels and sample rate.
package com.linkedin.android.litr;

import android.content.Context;
import android.media.MediaFormat;
import android.net.Uri;

import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.TranscoderOptions;
import com.otaliastudios.transcoder.strategy.DefaultAudioStrategy;
import com.otaliastudios.transcoder.strategy.DefaultVideoStrategy;

public class MediaTransformer {
    private final Context context;

    public MediaTransformer(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A target format without a positive size, channel count or sample rate leaves that part as
     * the transcoder's default.
     */
    public void transform(final String requestId, Uri inputUri, String outputFilePath, MediaFormat targetVideoFormat,
                          MediaFormat targetAudioFormat, final TransformationListener listener, TransformationOptions options) {
        TranscoderOptions.Builder builder = Transcoder.into(outputFilePath).addDataSource(context, inputUri);
        int width = intValue(targetVideoFormat, MediaFormat.KEY_WIDTH);
        int height = intValue(targetVideoFormat, MediaFormat.KEY_HEIGHT);
        if (width > 0 && height > 0) {
            builder.setVideoTrackStrategy(DefaultVideoStrategy.exact(width, height).build());
        }
        DefaultAudioStrategy.Builder audio = new DefaultAudioStrategy.Builder();
        int channels = intValue(targetAudioFormat, MediaFormat.KEY_CHANNEL_COUNT);
        int sampleRate = intValue(targetAudioFormat, MediaFormat.KEY_SAMPLE_RATE);
        if (channels > 0) {
            audio.channels(channels);
        }
        if (sampleRate > 0) {
            audio.sampleRate(sampleRate);
        }
        builder.setAudioTrackStrategy(audio.build());
        builder.setListener(new TranscoderListener() {
            @Override
            public void onTranscodeProgress(double progress) {
                listener.onProgress(requestId, (float) progress);
            }

            @Override
            public void onTranscodeCompleted(int successCode) {
                listener.onCompleted(requestId, null);
            }

            @Override
            public void onTranscodeCanceled() {
                listener.onCancelled(requestId, null);
            }

            @Override
            public void onTranscodeFailed(Throwable exception) {
                listener.onError(requestId, exception, null);
            }
        });
        listener.onStarted(requestId);
        builder.transcode();
    }

    private static int intValue(MediaFormat format, String key) {
        return format != null && format.containsKey(key) ? format.getInteger(key) : 0;
    }
}
