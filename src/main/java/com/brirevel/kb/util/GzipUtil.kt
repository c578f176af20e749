/*
 * Gzip-compresses a string into an in-memory byte array and returns null for empty text.
 */
package com.brirevel.kb.util

import android.text.TextUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.zip.GZIPOutputStream
import kotlin.jvm.JvmStatic

object GzipUtil {
    @JvmStatic
    @Throws(IOException::class)
    fun gzipCompress(text: String): ByteArray? {
        if (TextUtils.isEmpty(text)) {
            return null
        }

        val out = ByteArrayOutputStream()
        val gzipOs: OutputStream = GZIPOutputStream(out)
        // Kotlin's toByteArray encodes the text as UTF-8. The gzip stream must be closed before
        // out.toByteArray is called, because closing writes the remaining compressed data and the
        // trailer.
        gzipOs.write(text.toByteArray())
        // 运行到这里，已经认为压缩完成，因此可以直接close成功
        gzipOs.close()
        AppStateUtils2.closeQuietly(out)

        // 返回压缩后的字节数组
        return out.toByteArray()
    }
}
