/*
 * Decodes the image file at the given path through BitmapFactory, using the caller's options.
 */
package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

object FilePathBitmapDecoder : BitmapDecoder<String>() {
    override fun decode(data: String, options: BitmapFactory.Options?): Bitmap? {
        return BitmapFactory.decodeFile(data, options)
    }
}
