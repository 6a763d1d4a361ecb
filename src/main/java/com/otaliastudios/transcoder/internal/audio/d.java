/*
 * Converts between 16-bit PCM sizes and times: a gives bits per second (2 channels at 44100 Hz
 * give 1411200), b turns bytes into microseconds, c turns per-channel samples into bytes, and d
 * turns total interleaved samples into microseconds.
 */
package com.otaliastudios.transcoder.internal.audio;

public abstract class d {

    public static final int a(int channels, int sampleRate) {
        return channels * sampleRate * 2 * 8;
    }

    public static final long b(int bytes, int sampleRate, int channels) {
        return bytes * 1000000L / (sampleRate * 2 * channels);
    }

    public static final int c(int samples, int channels) {
        return samples * (channels * 2);
    }

    public static final long d(int samples, int sampleRate, int channels) {
        return b(c(samples, 1), sampleRate, channels);
    }

}
