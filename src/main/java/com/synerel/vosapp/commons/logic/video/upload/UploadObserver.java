/*
 * Declares no methods; UploadRecord.setObserver takes one as its parameter.
 */
package com.synerel.vosapp.commons.logic.video.upload;

public interface UploadObserver {
}
