package message

import app.logtask.LogTask
import com.minenia.preff.liblog4c.LogNative
import logupload.LogUploadRequest

/** Writes the native log out to its files, then uploads them through the request. */
class LogUploadMessage : LogTask() {
    @JvmField
    var request: LogUploadRequest? = null

    override fun run(logNative: LogNative) {
        logNative.flushSync()
        request?.upload()
    }
}
