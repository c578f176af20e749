package config;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.SwitchConfigs;
import app.prefs.process.PrefUtils;
import appcontext.AppContextHolder;
import subtype.AreaCollection;
import subtype.ImeInfo;

/**
 * The keyboard's languages: the ones it ships, the ones the user enabled, the current one with its
 * layout, and the mixed-input set. All of it is kept in the main preferences file
 * (key_current_subtype, key_enabled_subtypes, key_layout_ID, key_language_mixed_input,
 * key_mixed_subtypes) so every process reads the same state.
 */
public final class AppConfig2 {
    private static final String KEY_CURRENT = "key_current_subtype";
    private static final String KEY_ENABLED = "key_enabled_subtypes";
    private static final String KEY_LAYOUT = "key_layout_";
    public static final String KEY_CLOUD_TRANSLATE = "emoji_cloud_translate";
    private static final String KEY_MIXED_ENABLED = "key_language_mixed_input";
    private static final String KEY_MIXED = "key_mixed_subtypes";
    private static final String DEFAULT_ID = "en_US";

    /** The languages the keyboard ships layouts for (res/xml/kbd_qwerty.xml, method.xml). */
    private static final Map<String, ImeInfo> ALL = new LinkedHashMap<>();
    static {
        for (ImeInfo info : new ImeInfo[]{
                new ImeInfo("en_US", "en_US", "US", "QWERTY", "AZERTY", "QWERTZ", "Colemak", "Dvorak"),
                new ImeInfo("en_GB", "en_GB", "GB", "QWERTY", "AZERTY", "QWERTZ", "Colemak", "Dvorak"),
                new ImeInfo("en_IN", "en_IN", "IN", "QWERTY"),
                new ImeInfo("hi-abc", "hi_IN", "IN", "QWERTY")}) {
            ALL.put(info.id, info);
        }
    }

    /** Whether the mixed-input set is used (key_language_mixed_input). */
    public static boolean mixedInputEnabled;
    /** The current language id (key_current_subtype). */
    public static String currentSubtype;
    /** The last layout per "language:layout" before a quick language switch (KbdSwitchMenuItem). */
    public static final Map<String, String> layoutHistory = new HashMap<>();
    private static final List<String> enabled = new ArrayList<>();
    private static final List<String> mixed = new ArrayList<>();
    private static boolean loaded;

    private AppConfig2() {
    }

    /** The shipped languages typed in Latin letters and turned into their script ("-abc" ids), comma-joined. */
    public static String getSupportedLanguages() {
        List<String> ids = new ArrayList<>();
        for (String id : ALL.keySet()) {
            if (id.endsWith("-abc")) {
                ids.add(id);
            }
        }
        return TextUtils.join(",", ids);
    }

    private static Context context() {
        return AppContextHolder.getContext();
    }

    private static String read(String key, String def) {
        return PrefUtils.getString(context(), PrefUtils.DEFAULT_NAME, key, def);
    }

    private static synchronized void ensureLoaded() {
        if (!loaded) {
            refresh();
        }
    }

    /** Reads the whole state back from the preferences (after another process or screen changed it). */
    public static synchronized void refresh() {
        loaded = true;
        enabled.clear();
        for (String id : read(KEY_ENABLED, DEFAULT_ID).split(",")) {
            if (ALL.containsKey(id) && !enabled.contains(id)) {
                enabled.add(id);
            }
        }
        currentSubtype = read(KEY_CURRENT, DEFAULT_ID);
        if (!ALL.containsKey(currentSubtype)) {
            currentSubtype = DEFAULT_ID;
        }
        if (!enabled.contains(currentSubtype)) {
            enabled.add(0, currentSubtype);
        }
        for (ImeInfo info : ALL.values()) {
            List<String> selected = getSelectedLayouts(info.id);
            info.layoutName = selected.isEmpty() ? info.layouts[0] : selected.get(0);
        }
        mixedInputEnabled = PrefUtils.getBoolean(context(), KEY_MIXED_ENABLED, false);
        mixed.clear();
        for (String id : read(KEY_MIXED, "").split("&")) {
            if (ALL.containsKey(id)) {
                mixed.add(id);
            }
        }
    }

    /** Writes the enabled list, the current language and the mixed set. */
    public static synchronized void save() {
        ensureLoaded();
        Context c = context();
        PrefUtils.putString(c, KEY_ENABLED, TextUtils.join(",", enabled));
        PrefUtils.putString(c, KEY_CURRENT, currentSubtype);
        PrefUtils.putString(c, KEY_MIXED, TextUtils.join("&", mixed));
    }

    /** Every language the keyboard ships. */
    public static List<ImeInfo> getImeInfos() {
        return new ArrayList<>(ALL.values());
    }

    /** The current language. */
    public static ImeInfo getImeInfo() {
        ensureLoaded();
        return ALL.get(currentSubtype);
    }

    /** The language with this id or Java locale string ("en_US", "hi-abc", "en-GB"), or null. */
    public static ImeInfo getImeInfo(String id) {
        ensureLoaded();
        if (id == null) {
            return null;
        }
        ImeInfo info = ALL.get(id);
        if (info == null) {
            String tag = id.replace('-', '_');
            for (ImeInfo candidate : ALL.values()) {
                if (candidate.localeTag.equalsIgnoreCase(tag)) {
                    return candidate;
                }
            }
        }
        return info;
    }

    public static ImeInfo getDefaultImeInfo() {
        return ALL.get(DEFAULT_ID);
    }

    public static boolean isInvalidImeInfo(ImeInfo info) {
        return info == null || !ALL.containsKey(info.id);
    }

    /** The enabled languages, in the user's order. */
    public static synchronized ArrayList<ImeInfo> getEnabledSubtypes() {
        ensureLoaded();
        ArrayList<ImeInfo> list = new ArrayList<>();
        for (String id : enabled) {
            list.add(ALL.get(id));
        }
        return list;
    }

    /** The ids of the shipped languages that are not enabled. */
    public static synchronized ArrayList<String> getDisabledSubtypes() {
        ensureLoaded();
        ArrayList<String> list = new ArrayList<>();
        for (String id : ALL.keySet()) {
            if (!enabled.contains(id)) {
                list.add(id);
            }
        }
        return list;
    }

    public static synchronized boolean isAdded(String id) {
        ensureLoaded();
        return enabled.contains(id);
    }

    /** Enables a shipped language (kept after the current one); unknown ids are ignored. */
    public static synchronized void addLanguage(String id) {
        ensureLoaded();
        if (ALL.containsKey(id) && !enabled.contains(id)) {
            enabled.add(id);
            save();
        }
    }

    /**
     * Disables a language (the current one stays) and sets its layout back to the given one,
     * or its first layout when null.
     */
    public static synchronized void resetLanguage(ImeInfo info, String layout) {
        ensureLoaded();
        if (!info.id.equals(currentSubtype)) {
            enabled.remove(info.id);
        }
        saveLayoutList(info.id, Arrays.asList(layout != null ? layout : info.layouts[0]), false);
        save();
    }

    /**
     * Makes info the current language (enabling it) with the given layout, or its last layout
     * when null. Unless keepMixed, a language outside the mixed set turns mixed input off.
     */
    public static synchronized void switchIme(ImeInfo info, String layout, boolean keepMixed) {
        ensureLoaded();
        if (isInvalidImeInfo(info)) {
            return;
        }
        if (!enabled.contains(info.id)) {
            enabled.add(info.id);
        }
        currentSubtype = info.id;
        if (layout != null && Arrays.asList(info.layouts).contains(layout)) {
            List<String> selected = new ArrayList<>(getSelectedLayouts(info.id));
            selected.remove(layout);
            selected.add(0, layout);
            saveLayoutList(info.id, selected, false);
        }
        if (!keepMixed && mixedInputEnabled && !mixed.contains(info.id)) {
            mixedInputEnabled = false;
            PrefUtils.putBoolean(context(), KEY_MIXED_ENABLED, false);
        }
        save();
    }

    /** Switches to the language of the system locale stored under key_system_locale, if shipped. */
    public static void switchToSystemLocale() {
        switchIme(getImeInfo(read("key_system_locale", null)), null, false);
    }

    /** The layout the current language types with ("QWERTY"). */
    /** The server's switch (SwitchConfigs) for cloud emoji translation; on until the server turns it off. */
    public static boolean isCloudTranslateOpen() {
        return SwitchConfigs.getSwitchConfigValue(KEY_CLOUD_TRANSLATE, true);
    }

    public static String getCurrentLayout() {
        return getImeInfo().layoutName;
    }

    /** The layouts a language offers. */
    public static String[] getLayouts(ImeInfo info) {
        return info.layouts;
    }

    /** The layouts the user picked for a language; the first is the one it types with. */
    public static ArrayList<String> getSelectedLayouts(String id) {
        ArrayList<String> list = new ArrayList<>();
        String saved = read(KEY_LAYOUT + id, "");
        if (!TextUtils.isEmpty(saved)) {
            list.addAll(Arrays.asList(saved.split(",")));
        }
        return list;
    }

    /** Stores the layouts picked for a language (or for each language of a multi-locale key). */
    public static synchronized void saveLayoutList(String id, List<String> layouts, boolean multiLocale) {
        String[] ids = multiLocale ? id.split("&") : new String[]{id};
        for (String one : ids) {
            PrefUtils.putString(context(), PrefUtils.DEFAULT_NAME, KEY_LAYOUT + one, TextUtils.join(",", layouts));
            ImeInfo info = ALL.get(one);
            if (info != null) {
                for (String layout : layouts) {
                    if (Arrays.asList(info.layouts).contains(layout)) {
                        info.layoutName = layout;
                        break;
                    }
                }
            }
        }
    }

    /** The languages the keyboard types in now: the mixed set when on and holding info, else info alone. */
    public static String[] getTypingLocales() {
        AreaCollection collection = getAreaCollection(getImeInfo());
        return collection != null ? collection.getLocales() : new String[]{getImeInfo().id};
    }

    /** Whether info is typed together with other languages (mixed input on and info in the set). */
    public static synchronized boolean isMultiLanguage(ImeInfo info) {
        ensureLoaded();
        return info != null && mixedInputEnabled && mixed.size() > 1 && mixed.contains(info.id);
    }

    /** The mixed-input set info belongs to, or null when info is typed alone. */
    public static synchronized AreaCollection getAreaCollection(ImeInfo info) {
        if (!isMultiLanguage(info)) {
            return null;
        }
        AreaCollection collection = new AreaCollection(info.area);
        for (ImeInfo one : ALL.values()) {
            if (one.area.equals(info.area) && !mixed.contains(one.id)) {
                collection.availableAreas.put(one.id, one);
            }
        }
        for (String id : mixed) {
            collection.selectedAreas.put(id, ALL.get(id));
        }
        return collection;
    }

    /** Uses the collection's selected languages as the mixed-input set and saves it. */
    public static synchronized void setMixedCollection(AreaCollection collection) {
        ensureLoaded();
        mixed.clear();
        mixed.addAll(collection.selectedAreas.keySet());
        save();
    }

    /** Empties the mixed-input set. */
    public static synchronized void resetMixed() {
        ensureLoaded();
        mixed.clear();
        save();
    }

    /** Whether the keyboard for this editor types in more than one language at once. */
    public static boolean isMixInput(EditorInfo editorInfo) {
        return editorInfo != null && isMultiLanguage(getImeInfo());
    }

    /** The locale's name in that locale, e.g. "Deutsch (Deutschland)". */
    public static String getDisplayName(Locale locale) {
        return locale == null ? "" : locale.getDisplayName(locale);
    }
}
