package com.brirevel.kb.latin

import android.content.Context
import java.io.File

/**
 * The folder the Chinese engine keeps its dictionary in (files/dict/zh_cn_v3). With rebuild the
 * old contents are cleared first, so the engine builds the dictionary anew.
 */
class ZhDictFactory {
    companion object {
        fun create(context: Context, rebuild: Boolean): File {
            val dir = File(context.filesDir, "dict/zh_cn_v3")
            if (rebuild) {
                dir.deleteRecursively()
            }
            dir.mkdirs()
            return dir
        }
    }
}
