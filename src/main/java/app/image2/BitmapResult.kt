/*
 * Keeps a Bitmap and its Long timestamp as private read-only properties.
 */
package app.image2

import android.graphics.Bitmap
import com.facebook.imagepipeline.request.ImageRequest

class BitmapResult(
    request: ImageRequest, private val timestamp: Long, private val bitmap: Bitmap
) {

}
