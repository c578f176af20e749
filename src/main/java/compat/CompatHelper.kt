/*
 * Static helpers exposed to Java: a lenient boolean read from ContentValues, reflective method
 * lookup and invocation, sticker grid metrics by mode, asset text loading, timestamp formatting
 * and a JSON fragment builder. getMethodSafely and invokeSafely chain: a failed lookup is reported
 * to ErrorReporter and yields null, and invokeSafely then returns the caller's default without
 * invoking anything.
 */
package compat

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import app.predict.sticker.StickerLayout
import app.util.DensityUtil
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject
import report.ErrorReporter

object CompatHelper {
    @JvmField
    var mode = 0
    @JvmField
    var level = 0

    @JvmStatic
    fun getBooleanValue(values: ContentValues, key: String): Boolean {
        val value = values[key] ?: return false
        return try {
            value as Boolean
        } catch (e: ClassCastException) {
            if (value is CharSequence) {
                // Text counts as true when it reads "true" in any case or is exactly the string
                // "1", so "TRUE" gives true and "yes" gives false.
                return value.toString().toBoolean() || "1".equals(value)
            }
            // Numbers are truncated by toInt before the zero test, so 0.5 becomes 0 and gives
            // false, and so does the Long 4294967296, whose low 32 bits are zero. All other types
            // give false.
            return if (value is Number) if (value.toInt() != 0) true else false else false
        }
    }

    @JvmStatic
    fun getMethodSafely(clazz: Class<*>?, name: String?, vararg parameterTypes: Class<*>?): Method? {
        // A null class, or a null or empty name, skips the lookup and returns null. getMethod
        // finds only public methods, inherited ones included.
        return if (clazz != null && !TextUtils.isEmpty(name)) {
            try {
                clazz.getMethod(name, *parameterTypes)
            } catch (e: SecurityException) {
                ErrorReporter.report("com/android/inputmethod/compat/CompatUtils", "getMethod", e)
                null
            } catch (e: NoSuchMethodException) {
                ErrorReporter.report("com/android/inputmethod/compat/CompatUtils", "getMethod", e)
                null
            }
        } else null
    }

    @JvmStatic
    fun createKeyMetrics(keyboardMode: Int): StickerLayout {
        val keyMetrics = StickerLayout()
        when (keyboardMode) {
            0->{
                keyMetrics.paddingStart = 0f
                keyMetrics.paddingEnd = 0f
                // The portrait column count is the only screen-dependent value: 6 on large
                // screens, 4 otherwise.
                keyMetrics.spanCount = if (DensityUtil.isLargeScreen()) 6 else 4
                keyMetrics.landscapeSpanCount = 8
                keyMetrics.marginStart = 0f
                keyMetrics.marginEnd = 0f
                keyMetrics.verticalGap = 0f
                keyMetrics.horizontalGap = 0f
            }
            1->{
                keyMetrics.paddingStart = 12.33f
                keyMetrics.paddingEnd = 12.33f
                keyMetrics.spanCount = 6
                keyMetrics.landscapeSpanCount = 6
                keyMetrics.marginStart = 0f
                keyMetrics.marginEnd = 0f
                keyMetrics.verticalGap = 15f
                keyMetrics.horizontalGap = 15f
                keyMetrics.itemSize = 38.67f
            }
            2->{
                keyMetrics.paddingStart = 0f
                keyMetrics.paddingEnd = 0f
                keyMetrics.spanCount = if (DensityUtil.isLargeScreen()) 6 else 4
                keyMetrics.landscapeSpanCount = 8
                keyMetrics.marginStart = 0f
                keyMetrics.marginEnd = 0f
                keyMetrics.verticalGap = 0f
                keyMetrics.horizontalGap = 0f
            }
            3,20003->{
                keyMetrics.paddingStart = 18f
                keyMetrics.paddingEnd = 18f
                keyMetrics.spanCount = 2
                keyMetrics.landscapeSpanCount = 3
                keyMetrics.marginStart = 18f
                keyMetrics.marginEnd = 18f
                keyMetrics.verticalGap = 34f
                keyMetrics.horizontalGap = 26f
                keyMetrics.itemSize = 34f
            }
            20000,20001,20002->{
                keyMetrics.paddingStart = 20f
                keyMetrics.paddingEnd = 20f
                keyMetrics.spanCount = 4
                keyMetrics.landscapeSpanCount = 4
                keyMetrics.marginStart = 0f
                keyMetrics.marginEnd = 0f
                keyMetrics.verticalGap = 27f
                keyMetrics.horizontalGap = 27f
                keyMetrics.itemSize = 60f
            }
        }

        return keyMetrics
    }

    @JvmStatic
    fun invokeSafely(receiver: Any?, defaultValue: Any?, method: Method?, vararg args: Any?): Any? {
        return if (method == null) {
            defaultValue
        } else try {
            method.invoke(receiver, *args)
        } catch (e: IllegalAccessException) {
            ErrorReporter.report("com/android/inputmethod/compat/CompatUtils", "invoke", e)
            defaultValue
        } catch (e: IllegalArgumentException) {
            ErrorReporter.report("com/android/inputmethod/compat/CompatUtils", "invoke", e)
            defaultValue
        } catch (e: InvocationTargetException) {
            ErrorReporter.report("com/android/inputmethod/compat/CompatUtils", "invoke", e)
            defaultValue
        }
    }

    @JvmStatic
    fun readAssetText(context: Context, name: String?): String? {
        var stream: InputStream? = null
        try {
            stream = context.resources.assets.open(name!!)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        if (stream != null) {
            try {
                val reader = BufferedReader(InputStreamReader(stream))
                val sb = StringBuilder()
                var line: String? = null
                // Each line gets a trailing newline, so an asset holding "a\nb" comes back as
                // "a\nb\n".
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line).append("\n")
                }
                reader.close()
                return sb.toString()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return null
    }

    @JvmStatic
    fun formatDateTime(time: Long): String {
        // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe. The
        // result uses the device's default time zone and drops seconds.
        val format = SimpleDateFormat("yyyy年MM月dd日 HH时mm分", Locale.US)
        return format.format(Date(time))
    }

    @JvmStatic
    fun toWordJson(array: List<String?>): String {
        val sb = StringBuffer()
        for (item in array) {
            if (sb.length > 0) {
                sb.append(",")
            }
            sb.append("{\"word\":${JSONObject.quote(item.toString())},\"prefix\":\"\"}")
        }
        return sb.toString()
    }
}
