/*
 * Holds URL options for one image load: a name type and a cut width and height. It keeps the
 * builder so calls can chain, since setImageNameType returns these options and apply returns the
 * builder.
 */
package com.synerel.vcsp.image.api;

import com.synerel.vcsp.image.impl.VCSPImageLoaderBuilder;

public class VCSPUrlOptions {
    /**
     * Defaults to zero, and the cut width and height also start at zero.
     */
    private int imageNameType=0;
    private int cutWidth;
    private int cutHeight;
    private VCSPImageLoaderBuilder builder;

    public VCSPUrlOptions(VCSPImageLoaderBuilder builder) {
        this.builder = builder;
    }

    /**
     * With no builder given, apply returns null until setBuilder is called.
     */
    public VCSPUrlOptions() {
    }


    public VCSPImageLoaderBuilder apply() {
        return this.builder;
    }
    public int getCutHeight() {
        return cutHeight;
    }
    public int getCutWidth() {
        return cutWidth;
    }
    public int getImageNameType() {
        return imageNameType;
    }

    public void setBuilder(VCSPImageLoaderBuilder builder) {
        this.builder = builder;
    }

    public void setCutHeight(int cutHeight) {
        this.cutHeight = cutHeight;
    }

    public void setCutWidth(int cutWidth) {
        this.cutWidth = cutWidth;
    }

    public VCSPUrlOptions setImageNameType(int imageNameType) {
        this.imageNameType = imageNameType;
        return this;
    }
}
