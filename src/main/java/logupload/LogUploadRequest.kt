package logupload

import java.io.File

/**
 * Uploads the files of one log folder. Log4c.upload sets tag to the folder of the native log and
 * runs upload() on the log thread once the log is written out.
 */
abstract class LogUploadRequest(@JvmField val url: String) {
    /** The log folder to upload. */
    @JvmField
    var tag: String? = null

    /** Extra values the server gets with each file. */
    @JvmField
    val params = HashMap<String, String>()

    /** Key the log files are encrypted for. */
    @JvmField
    var key: String? = null

    /** The folder this request uploads from; null until it is handed to Log4c. */
    val logDir: String?
        get() = tag

    /** Sends one file; true when the server took it. */
    abstract fun uploadLogFile(logFile: File): Boolean

    /** Sends each file of the folder; a file that went up is deleted, a failed one stays for the next try. */
    fun upload() {
        val files = tag?.let { File(it).listFiles() } ?: return
        for (file in files) {
            if (file.isFile && uploadLogFile(file)) {
                file.delete()
            }
        }
    }
}
