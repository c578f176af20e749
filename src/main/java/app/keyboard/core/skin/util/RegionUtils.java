package app.keyboard.core.skin.util;

import android.content.Context;
import android.text.TextUtils;

import com.brirevel.kb.util.SystemProperties;

import java.util.Arrays;

import app.prefs.process.PrefUtils;

/** The device's region, and whether skin previews are blocked there (regions listed by the server config, comma-separated). */
public final class RegionUtils {
    private RegionUtils() {
    }

    public static String getRegion() {
        return SystemProperties.getRegion();
    }

    public static boolean isInBlockedRegion(Context context) {
        String blocked = PrefUtils.getString(context, null, "key_skin_preview_blocked_regions", "");
        String region = getRegion();
        return !TextUtils.isEmpty(region) && Arrays.asList(blocked.split(",")).contains(region);
    }
}
