package app.bitmap

import android.graphics.Bitmap
import android.graphics.BitmapFactory

/**
 * One source of bitmaps (a byte array, a file path ...) read with BitmapFactory and the given options.
 */
abstract class BitmapDecoder<T> {
    abstract fun decode(data: T, options: BitmapFactory.Options?): Bitmap?
}
