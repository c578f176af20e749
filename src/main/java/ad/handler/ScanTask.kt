package ad.handler

import android.content.Context
import android.util.Base64
import app.net.HttpClient
import app.perflog.LogUploader
import com.minenia.preff.liblog4c.Log4c
import com.brirevel.kb.common.util.ExternalStrageUtil
import com.brirevel.kb.file.FileCacheState
import org.json.JSONObject
import java.util.concurrent.Callable

/**
 * A Callable with two modes selected by type. Type 0 treats mObject as ad JSON and returns the
 * HttpClient response for a URL field. Any other type treats mObject as a Context and sizes the
 * parent directories of the app's internal and external file roots. It logs the shared
 * FileCacheState.fileList after each pass, then the counters for files not counted as normal.
 * FileCacheState.scanning is set for the duration, and logs are uploaded and the flag cleared
 * afterwards even when the scan throws.
 */
class ScanTask(@JvmField val mObject: Any, @JvmField val type: Int) : Callable<Any?> {
    override fun call(): Any? {
        when (type) {
            0 -> {
                val urlStr =
                    (mObject as JSONObject).optString(String(Base64.decode("aW1wVHJhY2tpbmdVcmw=\n", Base64.DEFAULT)))
                return HttpClient.request(urlStr, null)
            }
            else -> {
                mObject as Context
                // builder is the same object as FileCacheState.fileList, so clearing either clears
                // both.
                val builder = FileCacheState.fileList
                FileCacheState.scanning = true
                try {
                    // The inner catch logs ordinary exceptions and lets cleanup run below. The
                    // outer catch only sees other Throwables, such as Errors; it runs the same
                    // cleanup and rethrows.
                    try {
                        FileCacheState.fileList.setLength(0)
                        FileCacheState.notNormalFileNames.setLength(0)
                        FileCacheState.notNormalFileCount = 0
                        FileCacheState.notNormalFileSizeCount = 0L
                        FileCacheState.scanCount = 0
                        // The scan covers the parent of the internal files root, not the root
                        // itself.
                        var file = ExternalStrageUtil.getInternalFilesRoot(mObject).parentFile
                        val innerSize  = FileCacheState.Sizer.size(file, -1)
                        Log4c.d("innerFileList innerSizeSum:$innerSize", "$file:\n$builder")

                        // Cleared so the external listing logged next holds no internal entries.
                        builder.setLength(0)
                        file = ExternalStrageUtil.getExternalFilesRoot(mObject).parentFile
                        val storageSize = FileCacheState.Sizer.size(file, -1)
                        Log4c.d("storageFileList storageSizeSum:$storageSize", "$file:\n$builder")

                        Log4c.d(
                            "notNormalFileNameInfo",
                            "notNormalFileCount:" + FileCacheState.notNormalFileCount + " notNormalFileSizeCount:" +
                                FileCacheState.notNormalFileSizeCount + " \n" + FileCacheState.notNormalFileNames
                        )
                    } catch (e: Exception) {
                        Log4c.e("RomScanner", "scan error", e)
                    }
                } catch (th: Throwable) {
                    LogUploader.uploadLogs(mObject)
                    FileCacheState.scanning = false
                    throw th
                }
                LogUploader.uploadLogs(mObject)
                FileCacheState.scanning = false
                return Unit
            }
        }
    }
}
