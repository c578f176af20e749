package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

import app.keyboard.KeyInfo;
import app.keyboard.spacebar.TapEffect;
import report.ErrorReporter;
import skin.SkinLoader;

/**
 * Base of every keyboard theme (DefaultTheme, ApkTheme, FileTheme, ZipTheme, CustomZipTheme and
 * the preview themes). It answers the ThemeConfig lookups from the hooks its subclasses fill:
 * resolveColor/resolveColorStateList/resolveDrawable/resolveInt give a holder, or null when the
 * theme does not set the item, and the lookups then fall back to 0 / null.
 */
public abstract class StyleResolver implements ThemeConfig, LayoutStore {

    /** One looked-up value; a holder with a null value means the theme sets the item to nothing. */
    public static class DrawableHolder<T> {
        public final T value;

        public DrawableHolder(T value) {
            this.value = value;
        }
    }

    public final Context appContext;
    /** The parsed configuration (modules of items) the theme reads. */
    public ThemeConfigurations themeConfig;
    /** The theme's name: the skin name of an APK theme, the directory or zip name of a file theme. */
    public String skinName;
    public final HashMap<String, DrawableHolder<ColorStateList>> colorStateCache = new HashMap<>();
    public final HashMap<String, DrawableHolder<Drawable>> drawableCache = new HashMap<>();
    /** Swipe-trail effect type and item picked in the custom skin editor's preview. */
    public int slidingType;
    public Integer selectedIndex;
    private volatile boolean released;
    private volatile boolean changed;

    protected StyleResolver(Context context) {
        Context app = context == null ? null : context.getApplicationContext();
        this.appContext = app != null ? app : context;
    }

    // ---- hooks of the subclasses ----

    /** Reads the theme's configuration into themeConfig. */
    public abstract void initConfigurationFromContext();

    public abstract DrawableHolder<Integer> resolveColor(String model, String name);

    public abstract DrawableHolder<ColorStateList> resolveColorStateList(String model, String name);

    public abstract DrawableHolder<Drawable> resolveDrawable(String model, String name, boolean isCache);

    public abstract DrawableHolder<Integer> resolveInt(String model, String name);

    public abstract DrawableHolder<Float> getFloat(String model, String name);

    public abstract DrawableHolder<String> getString(String model, String name);

    /** False when the theme's package or files can't be read. */
    public abstract boolean isReady();

    public abstract Typeface getTypeface();

    public abstract JSONArray getKeyboardPatch(String name);

    public abstract void applyTapEffect(TapEffect tapEffect);

    /** A background that replaces the configured one (dynamic or animated), or null. */
    public DrawableHolder<Drawable> getKeyboardBackground(String model, String name) {
        return null;
    }

    public JSONArray getPatch(String type, boolean isVertical, String model, KeyInfo keyInfo) {
        return getKeyboardPatch(type);
    }

    public ArrayList<?> getTapPreviews() {
        return null;
    }

    public Drawable getDrawableByName(String name) {
        DrawableHolder<Drawable> holder = resolveDrawable("keyboard", name, true);
        return holder == null ? null : holder.value;
    }

    @Override
    public JSONArray getLayoutJson(String name) {
        return getKeyboardPatch(name);
    }

    @Override
    public JSONArray getKeyboardLayout(String layoutName, boolean canMix, String layoutSetName, KeyInfo keyInfo) {
        return getPatch(layoutName, canMix, layoutSetName, keyInfo);
    }

    @Override
    public JSONArray getKeyLayout(String name) {
        return getKeyboardPatch(name);
    }

    @Override
    public Drawable getDrawable(String name) {
        return getDrawableByName(name);
    }

    public boolean hasDynamicBackground() {
        return false;
    }

    public Drawable getDynaBackground() {
        return null;
    }

    public SkinLoader getSkinLoader() {
        return null;
    }

    /** Called after the theme became the current one. */
    public void onThemeChanged() {
    }

    public boolean isDynamicThemeEnabled() {
        return isDynamicTheme();
    }

    // ---- shared helpers ----

    /** The configuration the item lookups read; file themes keep theirs in another field. */
    protected ThemeConfigurations currentConfigurations() {
        return themeConfig;
    }

    public ThemeConfigurations.ThemeItem findItem(String module, String name) {
        ThemeConfigurations config = currentConfigurations();
        if (config == null || module == null || name == null) {
            return null;
        }
        Object items = config.modules.get(module);
        if (!(items instanceof Map)) {
            return null;
        }
        Object item = ((Map<?, ?>) items).get(name);
        return item instanceof ThemeConfigurations.ThemeItem ? (ThemeConfigurations.ThemeItem) item : null;
    }

    /** The value of a string item of the "keyboard" module, or "" when it is not set. */
    public String readValue(String name) {
        try {
            DrawableHolder<String> holder = getString("keyboard", name);
            return holder == null || holder.value == null ? "" : holder.value;
        } catch (RuntimeException e) {
            ErrorReporter.report("com/brirevel/kb/theme/StyleResolver", "readValue", e);
            return "";
        }
    }

    public void logError(String tag, String message) {
        Log.e("StyleResolver", tag + ": " + message);
    }

    public void applySlidingType(int type) {
        slidingType = type;
        refresh();
    }

    public void applySelectedIndex(Integer index) {
        selectedIndex = index;
        refresh();
    }

    // ---- ThemeConfig ----

    @Override
    public int getColor(String section, String key) {
        try {
            DrawableHolder<Integer> holder = resolveColor(section, key);
            return holder == null || holder.value == null ? 0 : holder.value;
        } catch (RuntimeException e) {
            ErrorReporter.report("com/brirevel/kb/theme/StyleResolver", "getColor", e);
            return 0;
        }
    }

    @Override
    public ColorStateList getColorStateList(String section, String key) {
        try {
            DrawableHolder<ColorStateList> holder = resolveColorStateList(section, key);
            return holder == null ? null : holder.value;
        } catch (RuntimeException e) {
            ErrorReporter.report("com/brirevel/kb/theme/StyleResolver", "getColorStateList", e);
            return null;
        }
    }

    @Override
    public Drawable getDrawable(String section, String key) {
        try {
            DrawableHolder<Drawable> holder = getKeyboardBackground(section, key);
            if (holder == null) {
                holder = resolveDrawable(section, key, true);
            }
            return holder == null ? null : holder.value;
        } catch (RuntimeException e) {
            ErrorReporter.report("com/brirevel/kb/theme/StyleResolver", "getDrawable", e);
            return null;
        }
    }

    @Override
    public int getInt(String section, String key) {
        try {
            DrawableHolder<Integer> holder = resolveInt(section, key);
            return holder == null || holder.value == null ? 0 : holder.value;
        } catch (RuntimeException e) {
            ErrorReporter.report("com/brirevel/kb/theme/StyleResolver", "getInt", e);
            return 0;
        }
    }

    @Override
    public String getId() {
        return skinName;
    }

    @Override
    public void load() {
        released = false;
        initConfigurationFromContext();
    }

    @Override
    public void refresh() {
        colorStateCache.clear();
        drawableCache.clear();
        changed = true;
    }

    @Override
    public boolean hasChanged() {
        boolean wasChanged = changed;
        changed = false;
        return wasChanged;
    }

    @Override
    public void release() {
        refresh();
        released = true;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public boolean isValid() {
        return isReady();
    }

    /** A theme whose keyboard background is one colour, as set by its "solid_color" item. */
    @Override
    public boolean isSolidColorTheme() {
        return getInt("keyboard", "solid_color") == 1;
    }

    @Override
    public boolean isDarkTheme() {
        return getInt("keyboard", "dark_theme") == 1;
    }

    @Override
    public boolean isDynamicTheme() {
        return false;
    }

    @Override
    public boolean isCustomTheme() {
        return false;
    }
}
