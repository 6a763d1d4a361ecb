package com.synerel.vcsp.image.impl;

/**
 * Callback of a load that wants the decoded bitmap (CallbackData.getBitmap()).
 */
public abstract class VCSPBaseBitmapImageLoaderCallback implements VCSPImageLoaderCallback {
}
