package counter;

import android.content.Context;
import android.text.format.DateFormat;

import app.prefs.process.PrefUtils;
import appcontext.AppContextHolder;

/**
 * Counters that start again at 0 each day ("KEY_START_KB": keyboard starts today,
 * "KEY_SEARCH_AD_NET_TODAT": search-ad fetches today). Each value is stored with the day it was
 * written; a value from an earlier day reads as 0.
 */
public final class CounterUtils {
    private static final String DAY_SUFFIX = "_day";

    private CounterUtils() {
    }

    public static int get(String key) {
        Context context = AppContextHolder.getContext();
        if (!today().equals(PrefUtils.getString(context, null, key + DAY_SUFFIX, ""))) {
            return 0;
        }
        return PrefUtils.getInt(context, 0, key);
    }

    public static void set(int value, String key) {
        Context context = AppContextHolder.getContext();
        PrefUtils.putString(context, key + DAY_SUFFIX, today());
        PrefUtils.putInt(context, value, key);
    }

    private static String today() {
        return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
    }
}
