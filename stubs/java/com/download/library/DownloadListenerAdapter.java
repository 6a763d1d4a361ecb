// Stand-in for the Downloader library's com.download.library.DownloadListenerAdapter (not served
// here): the download's callbacks, all on the main thread; each does nothing unless overridden.
package com.download.library;

import android.net.Uri;

public class DownloadListenerAdapter {

    public void onStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength, Extra extra) {
    }

    public void onProgress(String url, long downloaded, long length, long usedTime) {
    }

    /** throwable is null on success; path is the target file either way. */
    public boolean onResult(Throwable throwable, Uri path, String url, Extra extra) {
        return false;
    }
}
