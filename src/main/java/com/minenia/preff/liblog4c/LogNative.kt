/*
 * LogNative wraps a native logging handle through JNI. The constructor loads the native library
 * once per process, sets native debug mode and stores the handle that initNative returns in ptr.
 * Every instance method forwards ptr to its external counterpart, but only while the library is
 * loaded and ptr is non-zero, so a failed load or init leaves the object inert. Exceptions from
 * the native calls are caught and go no further. release frees the handle and zeroes ptr, which
 * turns later calls into no-ops.
 */
package com.minenia.preff.liblog4c

class LogNative(cacheDir: String, cacheSize: Int, logDir: String, filePrefix: String?, isCompress: Boolean, isEncrypt: Boolean, encryptKey: String?, debug: Boolean = false){
    /**
     * Opaque native handle; 0 means it was never created or has been released.
     */
    private var ptr: Long = 0

    init {
        // A failed load leaves the flag false, so the next construction tries to load the library
        // again.
        if (!isLibLoad()) {
            loadLib()
        }
        // This goes through a static native call, not through this handle, and it runs before the
        // handle is created.
        setDebug(debug)
        init(cacheDir, cacheSize, logDir, filePrefix, isCompress, isEncrypt, encryptKey)
    }

    fun setFileMaxSize(maxSize: Long) {
        // This guard, repeated in each forwarding method, keeps the native side from ever
        // receiving a zero or freed handle.
        if (isLibLoad() && ptr != 0L) {
            try {
                setFileMaxSizeNative(ptr, maxSize)
            } catch (e: Exception) {
                e.message
            }

        }
    }

    fun setMaxLogDirSize(maxDirSize: Long) {
        if (isLibLoad() && ptr != 0L) {
            try {
                setMaxLogDirSizeNative(ptr, maxDirSize)
            } catch (e: Exception) {
                e.message
            }

        }
    }

    fun setMaxAliveTime(maxAliveTime: Long) {
        if (isLibLoad() && ptr != 0L) {
            try {
                setMaxAliveTimeNative(ptr, maxAliveTime)
            } catch (e: Exception) {
                e.message
            }

        }
    }

    fun write(log: String) {
        if (isLibLoad() && ptr != 0L) {
            try {
                writeNative(ptr, log)
            } catch (e: Exception) {
                e.message
            }

        }
    }

    fun flushAsync() {
        if (isLibLoad() && ptr != 0L) {
            try {
                flushAsyncNative(ptr)
            } catch (e: Exception) {
                e.message
            }

        }
    }

    fun flushSync() {
        if (isLibLoad() && ptr != 0L) {
            try {
                flushSyncNative(ptr)
            } catch (e: Exception) {
                e.message
            }

        }
    }

    fun release() {
        if (isLibLoad() && ptr != 0L) {
            try {
                releaseNative(ptr)
                // ptr is zeroed only after releaseNative returns normally; a second release then
                // fails the guard and does nothing.
                ptr = 0
            } catch (e: Exception) {
                e.message
            }

        }
    }

    private fun init(cacheDir: String, cacheSize: Int, logDir: String, filePrefix: String?, isCompress: Boolean, isEncrypt: Boolean, encryptKey: String?) {
        if (isLibLoad()) {
            try {
                // If initNative throws, ptr stays 0 and every later instance call is skipped.
                ptr = initNative(cacheDir, cacheSize, logDir, filePrefix, isCompress, isEncrypt, encryptKey)
            } catch (e: Exception) {
                e.message
            }

        }
    }

    private external fun writeNative(ptr: Long, log: String)

    private external fun setFileMaxSizeNative(ptr: Long, maxSize: Long)

    private external fun setMaxAliveTimeNative(ptr: Long, maxAliveTime: Long)

    private external fun setMaxLogDirSizeNative(ptr: Long, maxDirSize: Long)

    private external fun initNative(cacheDir: String, cacheSize: Int, logDir: String, filePrefix: String?, isCompress: Boolean, isEncrypt: Boolean, encryptKey: String?): Long

    private external fun flushAsyncNative(ptr: Long)

    private external fun flushSyncNative(ptr: Long)

    private external fun releaseNative(ptr: Long)

    companion object {

        private val TAG = "LogNative"
        // Shared by all instances and set only by loadLib.
        private var isLibLoad = false

        private fun setLibLoad(isLibLoad: Boolean) {
            this.isLibLoad = isLibLoad
        }

        @JvmStatic
        private external fun decompressAndDecryptNative(srcPath: String, dstPath: String, encryptKey: String)

        // This does not load the library itself, so it is a no-op until some instance has been
        // constructed.
        fun decompressAndDecryptTest(srcPath: String, dstPath: String, encryptKey: String) {
            if (isLibLoad()) {
                try {
                    decompressAndDecryptNative(srcPath, dstPath, encryptKey)
                } catch (e: Exception) {
                    e.message
                }

            }
        }

        fun isLibLoad(): Boolean {
            return isLibLoad
        }

        private fun loadLib() {
            try {
                System.loadLibrary("log4c-lib")
                setLibLoad(true)
            } catch (e: UnsatisfiedLinkError) {
                setLibLoad(false)
            } catch (e: Exception) {
                setLibLoad(false)
            }

        }

        private fun setDebug(isDebug: Boolean) {
            if (isLibLoad()) {
                try {
                    setDebugNative(isDebug)
                } catch (e: Exception) {
                    e.message
                }

            }
        }

        @JvmStatic
        private external fun setDebugNative(isDebug: Boolean)
    }
}
