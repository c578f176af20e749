package app.perflog

import java.io.File
import java.io.FileFilter

class LogDirFilter : FileFilter {

    /**
     * Accepts only existing directories, and only when the name starts with "upload".
     */
    override fun accept(file: File): Boolean {
        if (file.exists() && file.isDirectory) {
            val name = file.name
            if (name.startsWith("upload")) {
                return true
            }
        }
        return false
    }
}
