package app.perflog

import java.io.File
import java.io.FileFilter
import kotlin.text.m_2

class LogDirFilter : FileFilter {

    /**
     * Accepts only existing directories, and only when m_2.j(name, "upload") is true.
     */
    override fun accept(file: File): Boolean {
        if (file.exists() && file.isDirectory) {
            val name = file.name
            if (m_2.j(name, "upload")) {
                return true
            }
        }
        return false
    }
}
