/*
 * Holds the target width, height and rotation for a Drawee image load, bound to its
 * DraweeImageLoader. All three are 0 unless set from outside this class.
 */
package image.loader;

import app.image.DraweeImageLoader;

/**
 * 获取图片尺寸的管理类
 */
public class ImageSizeOptions {

    private DraweeImageLoader config;
    private int width;
    private int height;
    private int rotation = 0;

    public ImageSizeOptions(DraweeImageLoader config) {
        this.config = config;
    }

    public DraweeImageLoader getConfig() { return config; }
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
    public int getRotation() {
        return rotation;
    }

}
