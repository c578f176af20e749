package app;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The server's switch values as kept on this device: each one a string in the "SwitchManager"
 * preferences under "SwitchManager_" + key (JSON for object values). A key switched to its local
 * value in the debug tools is flagged under "LOCAL_CONFIGS_SP_" + key in the main preferences.
 */
public final class SwitchConfigs {
	public static final String PREF_NAME = "SwitchManager";
	public static final String KEY_PREFIX = "SwitchManager_";
	/** Run when a switch update has finished. */
	public static final List<Function0<Unit>> callbackQueue = new CopyOnWriteArrayList<>();
	/** Run, per key, after that key's value is changed. */
	public static final Map<String, List<Function0<Unit>>> valueChangeListeners = new ConcurrentHashMap<>();

	private static final Gson GSON = new Gson();

	private SwitchConfigs() {
	}

	private static SharedPreferences prefs(String name) {
		return App.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getStringValue(String key) {
		return prefs(PREF_NAME).getString(KEY_PREFIX + key, "");
	}

	/**
	 * "true"/"1" are on and "false"/"0" off; a key with no stored value answers defaultValue.
	 */
	public static boolean getBooleanValue(String key, boolean defaultValue) {
		String value = getStringValue(key).trim();
		if (value.isEmpty()) {
			return defaultValue;
		}
		return "true".equalsIgnoreCase(value) || "1".equals(value);
	}

	public static boolean getBoolean(String key, boolean defaultValue) {
		return getBooleanValue(key, defaultValue);
	}

	public static boolean getSwitchConfigValue(String key, boolean defaultValue) {
		return getBooleanValue(key, defaultValue);
	}

	/**
	 * The stored JSON read as the given type; null when nothing is stored or it doesn't parse.
	 */
	public static <T> T getObjectValue(Class<T> type, String key) {
		String json = getStringValue(key);
		if (json.isEmpty()) {
			return null;
		}
		try {
			return GSON.fromJson(json, type);
		} catch (JsonSyntaxException e) {
			return null;
		}
	}

	public static boolean getLocalConfigFlag(String key) {
		return prefs("preff_main").getBoolean("LOCAL_CONFIGS_SP_" + key, false);
	}
}
