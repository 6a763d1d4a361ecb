/*
 * Listener for playback start, pause, stop, seek, progress and volume changes.
 */
package app.callback;

public interface PlaybackListener {
    void onSeek(long position);
    void onVolumeChanged(float volume);
    void onStart();
    void onProgress(long position);
    void onPause();
    void onStop();

}
