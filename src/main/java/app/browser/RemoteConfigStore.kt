package app.browser

import android.content.Context
import appcontext.AppContextHolder
import com.google.gson.Gson
import org.json.JSONObject

/**
 * Remote switches handed down by the config file (PathTask): each config object's entries are
 * kept by name in their own prefs file, and read back as plain values or as Gson-built beans.
 */
object RemoteConfigStore {
    private const val PREFS = "remote_config_store"
    private val gson = Gson()

    private fun prefs() = AppContextHolder.getContext()?.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    @JvmStatic
    fun storeConfig(config: JSONObject?) {
        if (config == null) return
        val editor = prefs()?.edit() ?: return
        val names = config.keys()
        while (names.hasNext()) {
            val name = names.next()
            editor.putString(name, config.opt(name)?.toString())
        }
        editor.apply()
    }

    @JvmStatic
    fun getString(key: String): String? = prefs()?.getString(key, null)

    @JvmStatic
    fun getBoolean(key: String, def: Boolean): Boolean {
        val value = getString(key) ?: return def
        return when (value.trim().lowercase()) {
            "true", "on", "1" -> true
            "false", "off", "0" -> false
            else -> def
        }
    }

    @JvmStatic
    fun <T> getObject(type: Class<T>, key: String): T? {
        val value = getString(key) ?: return null
        return try {
            gson.fromJson(value, type)
        } catch (e: RuntimeException) {
            null
        }
    }

    @JvmStatic
    fun getConfig(type: Class<*>, key: String): Any? = getObject(type, key)
}
