package app.image2

import android.graphics.Bitmap

/**
 * Only timestamp and bitmap become fields; the request is not kept.
 */
class BitmapResult(
    request: ImageRequest, private val timestamp: Long, private val bitmap: Bitmap
) {

}
