/*
 * Reads the EXIF rotation, in degrees, of an image from a file path or a byte array. Any error,
 * including a missing file or unreadable data, returns 0, so callers cannot tell "no rotation"
 * from a failure.
 */
package exif

import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException

/**
 * 读取图片文件EXIF信息中的rotation
 */
object ExifRotationReader {
    @Throws(IOException::class)
    private fun readRotation(data: ByteArray): Int {
        // ExifInterface parses the stream of the in-memory bytes, so no temporary file is needed.
        val exif = ExifInterface(ByteArrayInputStream(data))
        return exif.rotationDegrees
    }

    fun getRotationFromFile(file: File): Int {
        var rotation = 0
        try {
            val exif = ExifInterface(file.absolutePath)
            rotation = exif.rotationDegrees
        } catch (ignored: Exception) {
        }
        return rotation
    }

    fun getRotationFromBytes(_bytes: ByteArray): Int {
        var rotation = 0
        try {
            rotation = readRotation(_bytes)
        } catch (ignored: Exception) {
        }
        return rotation
    }
}
