/*
 * Lazily created singleton that holds two sets read from comma-separated preference strings: GIF
 * key words and matching package names. Each entry is trimmed and lowercased. Both sets are filled
 * once in the constructor and never reloaded.
 */
package app.suggestion.ui;

import app.input.GlobalState;
import keys.PrefKeys;
import app.prefs.process.PrefUtils;

import java.util.HashSet;

public final class GifKeyWordCache {
    public static GifKeyWordCache instance;
    public final HashSet keyWords = new HashSet();
    public final HashSet matchPackages = new HashSet();

    public GifKeyWordCache() {
        String defaultName = PrefUtils.defaultName;

        String keyWordSet = PrefUtils.getString(GlobalState.appContext, PrefKeys.fileName, "key_gif_key_word_set", "");

        for (String keyWord : keyWordSet.split(",")) {
            String trim = keyWord.trim();

            // Entries that differ only in case or surrounding spaces collapse into one.
            this.keyWords.add(trim.toLowerCase());
        }

        String matchPackageSet = PrefUtils.getString(GlobalState.appContext, PrefKeys.fileName, "key_gif_match_pkg_set", "");

        for (String matchPackage : matchPackageSet.split(",")) {
            String trimmedPackage = matchPackage.trim();
            this.matchPackages.add(trimmedPackage.toLowerCase());

        }
    }

    public static GifKeyWordCache getInstance() {
        if (instance == null) {
            instance = new GifKeyWordCache();
        }
        return instance;
    }
}
