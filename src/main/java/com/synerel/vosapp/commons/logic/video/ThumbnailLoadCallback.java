/*
 * Notified by LocalImageThumbnailLoader when a thumbnail is shown or decoding yields nothing.
 */
package com.synerel.vosapp.commons.logic.video;

public interface ThumbnailLoadCallback {
    void onFailure();

    void onSuccess();
}
