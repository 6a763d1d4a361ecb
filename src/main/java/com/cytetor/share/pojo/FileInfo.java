package com.cytetor.share.pojo;

/**
 * A shared file's local path and MIME type.
 */
public class FileInfo {
    private final String path;
    private final String mimeType;

    public FileInfo(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getMimeType() {
        return mimeType;
    }
}
