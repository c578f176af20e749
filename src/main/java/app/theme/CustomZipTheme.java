package app.theme;

import android.content.Context;

import org.json.JSONArray;

import app.backup.CustomThemeBackup;
import theme.ThemeLoadListener;

/**
 * A skin the user made in the custom skin editor, saved as a zip in the gallery; besides the
 * zip theme's items it carries the button style and per-layout key attributes.
 */
public class CustomZipTheme extends ZipTheme {
    private ThemeLoadListener loadListener;
    private final java.util.List<ThemeLoadListener> themeCallbacks = new java.util.concurrent.CopyOnWriteArrayList<>();
    private volatile boolean loaded;

    public CustomZipTheme(Context context, String themeName) {
        super(context, themeName, galleryDir(themeName, CustomThemeBackup.getBackupDir()));
    }

    @Override
    public void initConfigurationFromContext() {
        super.initConfigurationFromContext();
        loaded = true;
        notifyLoadListener();
    }

    /** Tells the listener when loading ends, or at once when it has ended already. */
    public void setLoadListener(ThemeLoadListener listener) {
        loadListener = listener;
        if (loaded && listener != null) {
            tellListener(listener);
        }
    }

    /** Adds a callback beside the load listener; told when loading ends, or at once when it has ended already. */
    public void addThemeCallback(ThemeLoadListener callback) {
        themeCallbacks.add(callback);
        if (loaded) {
            tellListener(callback);
        }
    }

    private void notifyLoadListener() {
        ThemeLoadListener listener = loadListener;
        if (listener != null) {
            tellListener(listener);
        }
        for (ThemeLoadListener callback : themeCallbacks) {
            tellListener(callback);
        }
    }

    private void tellListener(ThemeLoadListener listener) {
        if (configurations != null) {
            listener.onLoaded(this);
        } else {
            listener.onLoadFailed();
        }
    }

    /** The item as written in the skin's configuration, or null when the skin doesn't set it. */
    public ThemeResources.Entry getResourceEntry(String section, String key) {
        ThemeConfigurations.ThemeItem item = findItem(section, key);
        return item == null ? null : new ThemeResources.Entry(item.type, item.value);
    }

    /** The button style int item (e.g. keyboard_button_type). */
    public DrawableHolder<Integer> getButtonAttr(String section, String key) {
        return resolveInt(section, key);
    }

    /** The per-key attributes of one keyboard layout, res/raw/LAYOUT.json. */
    public JSONArray getKeysAttribute(String layout) {
        return getKeyboardPatch(layout);
    }

    @Override
    public boolean isCustomTheme() {
        return true;
    }
}
