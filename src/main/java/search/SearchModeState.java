package search;

import com.config.LatinFlavorConfig;

import app.prefs.process.PrefUtils;
import globals.AppGlobals;

/**
 * Whether emoji search is switched on: the cloud "emoji_search_switch" stored under
 * key_emoji_search_switch, or the flavor's local switch while nothing is stored.
 */
public final class SearchModeState {
    private SearchModeState() {
    }

    public static boolean isEnabled() {
        return PrefUtils.getBoolean(AppGlobals.appContext, "key_emoji_search_switch",
                LatinFlavorConfig.EMOJI_SEARCH_LOCAL_SWITCH);
    }
}
