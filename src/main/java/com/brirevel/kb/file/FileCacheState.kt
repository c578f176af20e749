package com.brirevel.kb.file

import java.io.File

/**
 * What the last storage scan found: a listing of the files with their sizes, and the files that
 * could not be read (the "not normal" ones). scanning is set while a scan runs.
 */
object FileCacheState {
    @JvmField
    val fileList = StringBuilder()

    @JvmField
    val notNormalFileNames = StringBuilder()

    @JvmField
    var notNormalFileCount = 0

    @JvmField
    var notNormalFileSizeCount = 0L

    /** Files and directories visited by the scans since the counters were reset. */
    @JvmField
    var scanCount = 0

    @JvmField
    @Volatile
    var scanning = false

    object Sizer {
        /**
         * Bytes under file, listing each file and its size in fileList; maxDepth -1 goes all the
         * way down, 0 counts only file itself.
         */
        @JvmStatic
        fun size(file: File?, maxDepth: Int): Long {
            if (file == null || !file.exists()) {
                return 0L
            }
            scanCount++
            if (!file.canRead()) {
                notNormalFileCount++
                notNormalFileSizeCount += file.length()
                notNormalFileNames.append(file.path).append('\n')
                return 0L
            }
            if (!file.isDirectory) {
                fileList.append(file.path).append(' ').append(file.length()).append('\n')
                return file.length()
            }
            if (maxDepth == 0) {
                return 0L
            }
            var sum = 0L
            for (child in file.listFiles() ?: emptyArray()) {
                sum += size(child, if (maxDepth < 0) -1 else maxDepth - 1)
            }
            return sum
        }
    }
}
