package com.cytetor.share.pojo;

/**
 * A shared video; toString gives its JSON card.
 */
public class VideoPojo extends SharePojo {

    public VideoPojo(String fileName, String filePath) {
        super("video", fileName, filePath);
    }
}
