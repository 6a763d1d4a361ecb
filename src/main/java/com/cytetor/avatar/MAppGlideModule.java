/*
 * Registers the app's Glide module and stops Glide from also reading module declarations from the
 * manifest.
 */
package com.cytetor.avatar;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * 必须要用GlideModule注释，才能生成GlideApp类。
 */
@GlideModule
public class MAppGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
