package com.cytetor.share.pojo;

/**
 * A shared image; toString gives its JSON card.
 */
public class PicturePojo extends SharePojo {

    public PicturePojo(String fileName, String filePath) {
        super("image", fileName, filePath);
    }
}
