package com.cytetor.share.pojo;

/**
 * A shared file; toString gives its JSON card.
 */
public class FilePojo extends SharePojo {

    public FilePojo(String fileName, String filePath) {
        super("file", fileName, filePath);
    }
}
