// Stand-in for the Downloader library's com.download.library.Extra (not served here): what a
// download was asked for.
package com.download.library;

import java.io.File;

public class Extra {
    final String url;
    final File file;
    final boolean forceDownload;

    Extra(String url, File file, boolean forceDownload) {
        this.url = url;
        this.file = file;
        this.forceDownload = forceDownload;
    }
}
