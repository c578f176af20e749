/*
 * Keeps a random per-install log key and a fixed public key that is handed to uploads, and
 * resolves log directories under app storage. The random key is looked up in memory, then in
 * preferences, and is generated and saved only when it is missing or shorter than 16 characters.
 */
package app.perflog

import android.content.Context
import android.text.TextUtils
import app.App
import app.prefs.process.PrefUtils
import keys.PrefKeys
import report.ErrorReporter
import java.io.File
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

/**
 * log的key的管理
 */
object LogKeyManager {

    private const val LOG_ENCRYPT_PUB_KEY: String =
        "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCqA3yLkNr84HWirT/KB3UwzrxQw3ccH+NARUeQZYDmPZ6V0d0vHGUNMx95XTT7pQDcD7SpmQuoCWN02qgPkYHXzrIffFf3LGuhQYK/8mrR4/SpKFEhQVoXeYz7iwHmEcMf73JVJGMjulVD7/OXaebf1CO35rKCY11BFkqo7HzHHQIDAQAB"

    @JvmField
    var cachedLogKey: String? = null

    @JvmField
    val publicKey: String = LOG_ENCRYPT_PUB_KEY

    fun getLogDir(app: App, dirName: String): File {
        val filesDir = app.filesDir
        // When filesDir is null, falls back to a private directory from getDir, then creates the
        // directory along with any missing parents.
        val result: File = if (filesDir != null) File(filesDir, dirName) else app.getDir(dirName, Context.MODE_PRIVATE)
        if (!result.exists()) {
            result.mkdirs()
        }
        return result
    }

    @JvmStatic
    fun getLogKey(context: Context?): String {
        return if (TextUtils.isEmpty(cachedLogKey)) {
            var logKey: String? =
                PrefUtils.getString(context, PrefKeys.PREF_FILE, "key_performance_log_key", null)
            // 没有key或长度不足16位时重新随机生成并保存
            if (logKey == null || logKey.length < 16) {
                try {
                    val securityRandom = SecureRandom()
                    logKey = PrefUtils.randomString(securityRandom, 16)
                    PrefUtils.putString(context, "key_performance_log_key", logKey)
                } catch (e: NoSuchAlgorithmException) {
                    ErrorReporter.report(
                        "com/brirevel/kb/common/performacelog/LogInit",
                        "getLogEncryptKey",
                        e
                    )
                    e.printStackTrace()
                }
            }
            // If generation threw, logKey keeps the stored value, which may be null or short. A
            // null cache makes this call return "" and the next call tries again.
            cachedLogKey = logKey
            cachedLogKey ?: ""
        } else {
            cachedLogKey!!
        }
    }
}
