package app.browser

import android.graphics.drawable.Drawable
import android.os.Build
import com.minovik.business.MinovikContext
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Static helpers for the suggestion views and requests: tinted icons, log time stamps, request params. */
object SuggestHelpers {

    /** The drawable [id] from the app's resources, tinted with [color]; null when there is none. */
    @JvmStatic
    fun tint(id: Int, color: Int): Drawable? = DrawableTinter.tintDrawable(MinovikContext.application, id, color)

    @JvmStatic
    fun getTintedDrawable(id: Int, color: Int): Drawable? = tint(id, color)

    /** The current local time, as written in front of each log line. */
    @JvmStatic
    fun timeString(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())

    /** Adds the app and device parameters every suggestion request carries. */
    @JvmStatic
    fun fillCommonParams(params: MutableMap<String, String>) {
        val context = MinovikContext.application
        if (context != null) {
            params["app_package"] = context.packageName
            try {
                val info = context.packageManager.getPackageInfo(context.packageName, 0)
                params["app_version"] = info.versionName ?: ""
                @Suppress("DEPRECATION")
                params["version_code"] = info.versionCode.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        params["channel"] = MinovikContext.channel ?: ""
        params["os_version"] = Build.VERSION.SDK_INT.toString()
        params["device"] = Build.MODEL ?: ""
        params["lang"] = Locale.getDefault().language
    }
}
