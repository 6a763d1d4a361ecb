// Stand-in for the Downloader library's com.download.library.DownloadImpl (not served here): a
// plain HTTP download of one URL into one file with OkHttp on a background thread. An existing
// file is kept unless the download is forced.
package com.download.library;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Gives each call to with a new request whose enqueue runs the fetch on its own new thread.
 * onStart, then one onProgress per buffer read, then onResult are posted to the main thread.
 * onResult comes even when an existing file is kept and nothing is fetched. A failed fetch deletes
 * the partial file, so a later call starts over.
 */
public final class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private DownloadImpl() {
    }

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored here.
     */
    public ResourceRequest with(Context context) {
        return new ResourceRequest();
    }

    public static final class ResourceRequest {
        private final Handler main = new Handler(Looper.getMainLooper());
        private File target;
        private String url;
        private boolean forceDownload;

        public ResourceRequest target(File file) {
            this.target = file;
            return this;
        }

        /** The stand-in shows no notification, so this changes nothing. */
        public ResourceRequest setEnableIndicator(boolean enableIndicator) {
            return this;
        }

        public ResourceRequest setForceDownload(boolean force) {
            this.forceDownload = force;
            return this;
        }

        public ResourceRequest url(String url) {
            this.url = url;
            return this;
        }

        public void enqueue(final DownloadListenerAdapter listener) {
            final Extra extra = new Extra(url, target, forceDownload);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Throwable error = null;
                    if (forceDownload || !target.exists() || target.length() == 0) {
                        error = download(extra, listener);
                    }
                    final Throwable result = error;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result, Uri.fromFile(target), url, extra);
                        }
                    });
                }
            }, "download").start();
        }

        private Throwable download(final Extra extra, final DownloadListenerAdapter listener) {
            long start = System.currentTimeMillis();
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return new IOException("cannot create " + parent);
            }
            try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    return new IOException("HTTP " + response.code() + " for " + url);
                }
                final long length = body.contentLength();
                final String type = body.contentType() == null ? null : body.contentType().toString();
                final String disposition = response.header("Content-Disposition");
                final String agent = response.request().header("User-Agent");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStart(url, agent, disposition, type, length, extra);
                    }
                });
                long loaded = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        loaded += n;
                        final long done = loaded;
                        final long used = System.currentTimeMillis() - start;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(url, done, length, used);
                            }
                        });
                    }
                }
                return null;
            } catch (IOException e) {
                target.delete();
                return e;
            }
        }
    }
}
