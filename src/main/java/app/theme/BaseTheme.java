package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import app.keyboard.spacebar.TapEffect;
import app.keyboard.spacebar.TapEffectUtil;
import app.util.FileUtils;
import report.ErrorReporter;

/**
 * A theme unpacked in a directory: res/xml/config.xml holds the items, res/drawable the images,
 * res/raw the key patches, tap effect and font. Subclasses may answer single items first through
 * the get*Override hooks.
 */
public abstract class BaseTheme extends StyleResolver {
    public final Context context;
    public String basePath;
    public String rawPath;
    public String xmlPath;
    public String colorPath;
    public String valuesPath;
    public String drawablePath;
    public Typeface typeface;
    private boolean typefaceLoaded;
    public ThemeConfigurations configurations;
    public ThemeResources themeResources;
    /** Scale applied to the background colours; 1 leaves them unchanged. */
    public float brightness = 1.0F;
    public final ColorMatrix colorMatrix = new ColorMatrix();

    protected BaseTheme(Context context, String basePath) {
        super(context);
        this.context = context;
        setBasePath(basePath);
    }

    protected void setBasePath(String path) {
        this.basePath = path;
        this.rawPath = path + "/res/raw";
        this.xmlPath = path + "/res/xml";
        this.colorPath = path + "/res/color";
        this.valuesPath = path + "/res/values";
        this.drawablePath = path + "/res/drawable";
        this.themeResources = new ThemeResources(drawablePath);
    }

    @Override
    protected ThemeConfigurations currentConfigurations() {
        return configurations;
    }

    public String getThemeName() {
        return skinName;
    }

    public boolean isPreview() {
        return false;
    }

    public void resetBrightness() {
        brightness = 1.0F;
    }

    @Override
    public void initConfigurationFromContext() {
        initConfigurationFromFile();
        loadBackgrounds();
    }

    public void initConfigurationFromFile() {
        File configFile = new File(xmlPath, "config.xml");
        if (!configFile.isFile()) {
            return;
        }
        try (InputStream inputStream = new FileInputStream(configFile)) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            configurations = ThemeConfigurations.parse(parser, getThemeName(), context, false);
        } catch (XmlPullParserException | IOException e) {
            ErrorReporter.report("com/brirevel/kb/theme/BaseTheme", "initConfigurationFromFile", e);
        }
    }

    /** Prepares background drawables the subclass supplies itself; the files need nothing. */
    public void loadBackgrounds() {
    }

    // ---- hooks answering single items before the configuration ----

    public DrawableHolder<Integer> getColorOverride(String section, String key) {
        return null;
    }

    public DrawableHolder<ColorStateList> getColorStateListOverride(String section, String key) {
        return null;
    }

    public DrawableHolder<Drawable> getDrawableOverride(String section, String key) {
        return null;
    }

    // ---- lookups in the configuration ----

    private String[] refOf(ThemeConfigurations.ThemeItem item) {
        if (item == null || TextUtils.isEmpty(item.ref)) {
            return null;
        }
        return item.ref.split("@");
    }

    /** The colour the theme's file sets for the item, ignoring the overrides. */
    public DrawableHolder<Integer> findColorOverride(String section, String key) {
        ThemeConfigurations.ThemeItem item = findItem(section, key);
        String[] ref = refOf(item);
        if (ref != null) {
            return ref.length == 2 ? resolveColor(ref[0], ref[1]) : null;
        }
        if (item == null || !"color".equals(item.type) || item.value == null || !item.value.startsWith("#")) {
            return null;
        }
        return new DrawableHolder<>(Color.parseColor(item.value));
    }

    public DrawableHolder<ColorStateList> findColorStateOverride(String section, String key) {
        ThemeConfigurations.ThemeItem item = findItem(section, key);
        String[] ref = refOf(item);
        if (ref != null) {
            return ref.length == 2 ? resolveColorStateList(ref[0], ref[1]) : null;
        }
        DrawableHolder<Integer> color = findColorOverride(section, key);
        return color == null ? null : new DrawableHolder<>(ColorStateList.valueOf(color.value));
    }

    @Override
    public DrawableHolder<Integer> resolveColor(String section, String key) {
        DrawableHolder<Integer> holder = getColorOverride(section, key);
        return holder != null ? holder : findColorOverride(section, key);
    }

    @Override
    public DrawableHolder<ColorStateList> resolveColorStateList(String section, String key) {
        DrawableHolder<ColorStateList> holder = getColorStateListOverride(section, key);
        return holder != null ? holder : findColorStateOverride(section, key);
    }

    @Override
    public DrawableHolder<Drawable> resolveDrawable(String section, String key, boolean isCache) {
        DrawableHolder<Drawable> holder = getDrawableOverride(section, key);
        if (holder != null) {
            return holder;
        }
        String cacheKey = section + key;
        if (isCache && drawableCache.containsKey(cacheKey)) {
            return drawableCache.get(cacheKey);
        }
        ThemeConfigurations.ThemeItem item = findItem(section, key);
        String[] ref = refOf(item);
        if (ref != null) {
            holder = ref.length == 2 ? resolveDrawable(ref[0], ref[1], false) : null;
        } else if (item != null && "drawable".equals(item.type)) {
            holder = "@null".equals(item.value) ? new DrawableHolder<>(null)
                    : new DrawableHolder<>(themeResources.getDrawable(context.getResources(), item.value));
        } else if (item != null && "color".equals(item.type)) {
            DrawableHolder<Integer> color = resolveColor(section, key);
            holder = color == null ? null : new DrawableHolder<>(new ColorDrawable(color.value));
        }
        if (isCache && holder != null && !item.noCache) {
            drawableCache.put(cacheKey, holder);
        }
        return holder;
    }

    private String plainValue(String section, String key, String type) {
        ThemeConfigurations.ThemeItem item = findItem(section, key);
        String[] ref = refOf(item);
        if (ref != null) {
            return ref.length == 2 ? plainValue(ref[0], ref[1], type) : null;
        }
        return item != null && type.equals(item.type) ? item.value : null;
    }

    @Override
    public DrawableHolder<Integer> resolveInt(String section, String key) {
        String value = plainValue(section, key, "int");
        return value == null ? null : new DrawableHolder<>(Integer.parseInt(value.trim()));
    }

    @Override
    public DrawableHolder<Float> getFloat(String section, String key) {
        String value = plainValue(section, key, "float");
        return value == null ? null : new DrawableHolder<>(Float.parseFloat(value.trim()));
    }

    @Override
    public DrawableHolder<String> getString(String section, String key) {
        String value = plainValue(section, key, "string");
        return value == null ? null : new DrawableHolder<>(value);
    }

    // ---- ThemeConfig, routed through the hooks the preview themes override ----

    @Override
    public Drawable getDrawable(String section, String key) {
        return getThemeDrawable(section, key);
    }

    public Drawable getThemeDrawable(String section, String key) {
        return super.getDrawable(section, key);
    }

    public Drawable getKeyDrawable(String key) {
        return getThemeDrawable("keyboard", key);
    }

    @Override
    public int getInt(String section, String key) {
        return getIntValue(section, key);
    }

    public int getIntValue(String section, String key) {
        return super.getInt(section, key);
    }

    public String getStringValue(String key) {
        return readValue(key);
    }

    @Override
    public boolean isReady() {
        return basePath != null && new File(basePath).isDirectory();
    }

    @Override
    public Typeface getTypeface() {
        if (!typefaceLoaded) {
            typefaceLoaded = true;
            for (String name : new String[]{"/font.ttf", "/font.otf"}) {
                if (typeface == null && FileUtils.exists(rawPath + name)) {
                    try {
                        typeface = Typeface.createFromFile(rawPath + name);
                    } catch (RuntimeException e) {
                        ErrorReporter.report("com/brirevel/kb/theme/BaseTheme", "getTypeface", e);
                    }
                }
            }
        }
        return typeface;
    }

    /** The key patch res/raw/NAME.json, or null when the theme has none. */
    @Override
    public JSONArray getKeyboardPatch(String name) {
        File file = new File(rawPath, name + ".json");
        if (!file.isFile()) {
            return null;
        }
        try (InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            for (int n; (n = reader.read(buffer)) > 0; ) {
                text.append(buffer, 0, n);
            }
            return text.length() == 0 ? null : new JSONArray(text.toString());
        } catch (IOException | JSONException e) {
            ErrorReporter.report("com/brirevel/kb/theme/BaseTheme", "getKeyboardPatch", e);
            return null;
        }
    }

    @Override
    public void applyTapEffect(TapEffect effect) {
        String effectFile = rawPath + "/tap_effect.json";
        if (FileUtils.exists(effectFile)) {
            effect.setSource(1, drawablePath, effectFile);
        } else {
            effect.mode = 0;
            effect.config = TapEffectUtil.createConfig(0, null);
            effect.dataPath = null;
        }
    }
}
