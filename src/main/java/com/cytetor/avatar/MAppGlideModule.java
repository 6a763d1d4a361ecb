package com.cytetor.avatar;

import a1.a_2;

import com.bumptech.glide.annotation.GlideModule;

/**
 * 必须要用GlideModule注释，才能生成GlideApp类。
 */
@GlideModule
public class MAppGlideModule extends a_2 {

    /**
     * Manifest scanning for Glide modules is switched off, so only annotated modules are used.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
