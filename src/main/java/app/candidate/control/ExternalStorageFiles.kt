/*
 * Checks whether a named file exists directly under the app's external files root.
 */
package app.candidate.control

import android.content.Context
import app.util.FileUtils
import com.brirevel.kb.common.util.ExternalStrageUtil
import java.io.File

object ExternalStorageFiles {
    @JvmStatic
    fun existsInExternalDir(context: Context?, fileName: String): Boolean {
        // A null context throws here even though the parameter is nullable.
        val root = ExternalStrageUtil.getExternalFilesRoot(context!!)
        return FileUtils.exists(root.absolutePath + File.separator + fileName)
    }
}
