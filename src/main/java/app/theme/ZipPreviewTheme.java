/*
 * Supplies theme values for previewing a theme folder at the base path. It points its resource
 * paths into res/raw, res/xml, res/color and res/values, loads an optional font, and keeps
 * caller-given background bitmaps and colour, divider, gesture-trail and opacity settings in
 * public fields. getIntValue, getColorOverride, getColorStateListOverride and getDrawableOverride
 * answer from those fields first; otherwise they defer to BaseTheme or return null so the caller
 * resolves the value itself. loadBackgrounds must run before the background overrides exist.
 * getThemeDrawable and getKeyDrawable tint the drawables BaseTheme returns with the stored
 * brightness and opacity.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.StateSet;

import app.keyboard.spacebar.TapEffect;
import app.keyboard.spacebar.TapEffectUtil;
import app.util.ColorStateUtil;
import app.util.FileUtils;

import ads.crash.ResourceUtil;

import com.brirevel.kb.util.ColorStateUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import report.ErrorReporter;

import drawables.ThemeBitmapDrawable;

public class ZipPreviewTheme extends BaseTheme implements ThemeAttributes {
    /**
     * Stored as given; they are wrapped into keyboardBackground and candidateBackground only when
     * loadBackgrounds runs.
     */
    public final Bitmap keyboardBackgroundBitmap;
    public final Bitmap candidateBackgroundBitmap;
    public ThemeBitmapDrawable candidateBackground;
    public ThemeBitmapDrawable keyboardBackground;
    public String themePath;
    public String bgEffectPath;
    public boolean bgEffectEnabled;
    public Drawable dividerHorizontal;
    public Drawable dividerVertical;
    /**
     * Null means no override: getDrawableOverride then returns null for last_line_background and
     * the caller uses its own background.
     */
    public Integer lastLineBackgroundColor;
    public Integer previewKeyColor;
    public Integer gestureTrailColor;
    public int gestureTrailRadius;
    /**
     * Opaque white unless setKeyColor changes it. It is returned for the key-colour keys when
     * keyColorOverride is true or findColorOverride finds no theme colour for that key.
     */
    public int keyColor = 0xFFFFFFFF;
    /**
     * When false, the theme's own colour from findColorOverride wins over keyColor.
     */
    public boolean keyColorOverride;
    public int dividerColor;
    public int dividerAlpha;
    public boolean hintColorOverride;
    public final int keyShadowRadius = -1;
    /**
     * White with alpha 0xb3 by default; hintColorOverride decides whether it beats the theme's own
     * hint colour, the same way keyColorOverride does for keys.
     */
    public int hintKeyColor = 0xb3ffffff;
    public String patchPath;
    /**
     * Alpha from 0 to 255 for key backgrounds; 0xFF leaves them opaque, and 0 makes getKeyDrawable
     * skip tinting altogether.
     */
    public int keyBackgroundOpacity = 0xFF;
    /**
     * 128 is neutral: getThemeDrawable divides by 128, so 0x80 scales colours by 1.0 and 64 halves
     * them.
     */
    public int keyBackgroundBrightness = 0x80;

    /**
     * The resource directories are derived from basePath after the super call. The font prefers
     * font.ttf and tries font.otf only when no .ttf exists.
     */
    public ZipPreviewTheme(Context context, String path, Bitmap keyboardBitmap, Bitmap candidateBitmap) {
        super(context, path);
        this.rawPath = this.basePath + "/res/raw";
        this.xmlPath = this.basePath + "/res/xml";
        this.colorPath = this.basePath + "/res/color";
        this.valuesPath = this.basePath + "/res/values";
        String fontPath = this.rawPath + "/font.ttf";
        if (!FileUtils.exists(fontPath))
            fontPath = this.rawPath + "/font.otf";
        if (FileUtils.exists(fontPath)) {
            try {
                this.typeface = Typeface.createFromFile(fontPath);
            } catch (Exception e) {
                ErrorReporter.report("com/brirevel/kb/theme/ZipPreviewTheme", "<init>", e);
                e.getMessage();
            }
        }
        this.keyboardBackgroundBitmap = keyboardBitmap;
        this.candidateBackgroundBitmap = candidateBitmap;
    }

    /**
     * Accepted and discarded, like the other empty setters in this class.
     */
    @Override
    public final void setBgAlpha(int i) {
    }

    @Override
    public final void setKeyTextSize(int i) {
    }

    @Override
    public final void setKeyTextAlpha(int i) {
    }

    @Override
    public final void setKeyTextShadowRadius(int i) {
    }

    @Override
    public final void setKeyDrawable(Drawable drawable) {
    }

    @Override
    public final void setPreviewKeyColor(Integer color) {
        this.previewKeyColor = color;
    }

    @Override
    public final void disableBgEffect() {
        this.bgEffectEnabled = false;
    }

    @Override
    public final void clearBgEffectPath() {
        this.bgEffectPath = null;
    }

    @Override
    public final void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public final void setCandidateDrawable(Drawable drawable) {
    }

    @Override
    public final void setDividerVertical(Drawable drawable) {
        this.dividerVertical = drawable;
    }

    @Override
    public final void setDividerHorizontal(Drawable drawable) {
        this.dividerHorizontal = drawable;
    }

    @Override
    public final void setDividerColor(int color) {
        this.dividerColor = color;
    }

    /** 0 leaves the divider colour's own alpha; 1 to 255 replace it. */
    @Override
    public final void setDividerAlpha(int alpha) {
        this.dividerAlpha = alpha;
    }

    @Override
    public final void setKeyShadowRadius(int i) {
    }

    @Override
    public final boolean isPreview() {
        return true;
    }

    /**
     * Keys handled here ignore section, so the same value comes back for any section; every other
     * key goes to BaseTheme.
     */
    @Override
    public final int getIntValue(String section, String key) {
        switch (key) {
            case "background_type":
                return 1;

            // Background
            case "key_background_brightness":
                return keyBackgroundBrightness;
            case "key_background_opacity":
                return keyBackgroundOpacity;

            // Gesture trail
            case "gesture_trail_radius":
                return gestureTrailRadius;
            case "enable_bg_effect":
                // Reported as 1 or 0 from bgEffectEnabled, which disableBgEffect clears.
                return bgEffectEnabled ? 1 : 0;
            case "key_shadow_radius":
                return keyShadowRadius;
        }

        return super.getIntValue(section, key);
    }

    @Override
    public final void clearEffects() {
    }

    /**
     * bg_effect_path comes from this theme's field, so after clearBgEffectPath it is null rather
     * than BaseTheme's value.
     */
    @Override
    public final String getStringValue(String key) {
        switch (key) {
            case "bg_effect_path":
                return this.bgEffectPath;
        }

        return super.getStringValue(key);
    }

    @Override
    public final void setLastLineBackgroundColor(Integer color) {
        this.lastLineBackgroundColor = color;
    }

    @Override
    public final void setKeyBorderWidth(int i) {
    }

    @Override
    public final void setKeyPreviewRadius(int i) {
    }


    @Override
    public final void setKeyColor(int color, boolean hasCustomKeyColor) {
        this.keyColor = color;
        this.keyColorOverride = hasCustomKeyColor;
    }

    @Override
    public final void setKeyBackgroundOpacity(int keyBackgroundOpacity) {
        this.keyBackgroundOpacity = keyBackgroundOpacity;
    }

    @Override
    public final void setHintKeyColor(int color, boolean hasCustomColor) {
        this.hintKeyColor = color;
        this.hintColorOverride = hasCustomColor;
    }

    @Override
    public final void setThemePath(String path) {
        this.themePath = path;
    }

    @Override
    public final void setGestureTrailRadius(int radius) {
        this.gestureTrailRadius = radius;
    }

    @Override
    public final void setGestureTrailColor(Integer color) {
        this.gestureTrailColor = color;
    }

    @Override
    public final void setPatchPath(String path) {
        this.patchPath = path;
    }

    /**
     * The drawables are built before super.loadBackgrounds runs. Until this call both are null,
     * and getDrawableOverride's background cases fall through to null.
     */
    @Override
    public final void loadBackgrounds() {
        Resources resources = this.context.getResources();
        this.candidateBackground = new ThemeBitmapDrawable(resources, this.candidateBackgroundBitmap);
        this.keyboardBackground = new ThemeBitmapDrawable(resources, this.keyboardBackgroundBitmap);
        super.loadBackgrounds();
    }

    /**
     * Returns null for anything not handled, telling the caller to fall back to its own
     * resolution.
     */
    @Override
    public final StyleResolver.DrawableHolder<Integer> getColorOverride(String section, String key) {
        if ("keyboard".equals(section)) {
            switch (key) {
                case "key_shadow_color":
                    // Key shadows are always suppressed with a transparent colour.
                    return new StyleResolver.DrawableHolder<>(Color.TRANSPARENT);
                case "space_key_color":
                case "symbol_key_color":
                case "pressed_key_color":
                case "function_key_color":
                case "pressed_functional_key_color":
                case "shift_key_color":
                case "pressed_shift_key_color":
                case "enter_key_color":
                case "pressed_enter_key_color":
                case "emoji_key_color":
                case "pressed_emoji_key_color":
                case "delete_key_color":
                case "pressed_delete_key_color":
                case "key_color":
                    // With keyColorOverride false, the theme's own colour for this exact key wins,
                    // and keyColor applies only when there is none. Example: no override and no
                    // enter_key_color in the theme gives keyColor, by default 0xFFFFFFFF.
                    if (!this.keyColorOverride) {
                        StyleResolver.DrawableHolder<Integer> ret;
                        if ((ret = this.findColorOverride(section, key)) != null)
                            return ret;
                    }
                    return new StyleResolver.DrawableHolder<>(this.keyColor);
                case "hint_key_color":
                    // Same precedence as the key colours, using hintColorOverride and
                    // hintKeyColor.
                    if (!this.hintColorOverride) {
                        StyleResolver.DrawableHolder<Integer> ret;
                        if ((ret = this.findColorOverride(section, key)) != null)
                            return ret;
                    }
                    return new StyleResolver.DrawableHolder<>(this.hintKeyColor);
                case "preview_key_color":
                    if (this.previewKeyColor != null) {
                        return new StyleResolver.DrawableHolder<>(this.previewKeyColor);
                    }
                    break;
                case "gesture_trail_color":
                    if (this.gestureTrailColor != null) {
                        return new StyleResolver.DrawableHolder<>(this.gestureTrailColor);
                    }
                    break;
            }
        } else if ("candidate".equals(section) && key.equals("divider_color")) {
            return new StyleResolver.DrawableHolder<>(this.dividerAlpha > 0 ? ColorStateUtil.withAlpha(this.dividerColor, this.dividerAlpha) : this.dividerColor);
        }
        return null;
    }

    /**
     * Post-processes what BaseTheme resolves; a null from BaseTheme comes back untouched.
     */
    @Override
    public final Drawable getThemeDrawable(String section, String key) {
        Drawable drawable;
        if ((drawable = super.getThemeDrawable(section, key)) != null) {
            int alpha;
            // Backgrounds get a colour-matrix filter scaling red, green and blue by
            // key_background_brightness / 128, with alpha kept at 1. For sections other than
            // candidate and keyboard, the brightness left by the previous call is reused.
            if ("background".equals(key)) {
                alpha = this.getIntValue("keyboard", "key_background_brightness");
                if ("candidate".equals(section)) {
                    // The candidate bar takes only a tenth of any brightening above 128. Example:
                    // 200 gives 128 + 72 / 10 = 135, a scale of about 1.05, while the keyboard
                    // gets 200 / 128 = 1.5625; values at or below 128 scale the same in both.
                    if (alpha > 128)
                        alpha = (128 + ((alpha - 128) / 10));
                    this.brightness = alpha / 128.0F;
                } else if ("keyboard".equals(section)) {
                    this.brightness = alpha / 128.0F;
                }
                this.colorMatrix.reset();
                this.colorMatrix.setScale(this.brightness, this.brightness, this.brightness, 1.0F);
                drawable.setColorFilter(new ColorMatrixColorFilter(this.colorMatrix));
            } else if (key != null && key.contains("key_background")) {
                alpha = this.getIntValue("keyboard", "key_background_opacity");
                this.keyBackgroundOpacity = alpha;
                if (drawable instanceof StateListDrawable) {
                    ColorStateUtils.applyAlpha((StateListDrawable) drawable, alpha);
                } else
                    drawable.setAlpha(alpha);
            }
        }
        return drawable;
    }

    /**
     * Unlike getThemeDrawable, a StateListDrawable here gets the alpha only on the drawable for
     * its current state, or on itself when it has none. An opacity of 0 leaves the drawable's
     * alpha untouched.
     */
    @Override
    public final Drawable getKeyDrawable(String key) {
        Drawable drawable = null;
        if ((drawable = super.getKeyDrawable(key)) != null && this.keyBackgroundOpacity > 0) {
            if (drawable instanceof StateListDrawable) {
                Drawable currentDrawable = drawable.getCurrent();
                if (currentDrawable != null) {
                    currentDrawable.setAlpha(this.keyBackgroundOpacity);
                } else {
                    drawable.setAlpha(this.keyBackgroundOpacity);
                }
            } else {
                drawable.setAlpha(this.keyBackgroundOpacity);
            }
        }
        return drawable;
    }

    /**
     * Only the space and function key colours are overridden, with the same precedence as
     * getColorOverride. The fallback is a one-colour list whose wildcard state matches every view
     * state.
     */
    @Override
    public final StyleResolver.DrawableHolder<ColorStateList> getColorStateListOverride(String section, String key) {
        if ("keyboard".equals(section)) {
            switch (key) {
                case "space_key_color":
                case "function_key_color":
                    if (!this.keyColorOverride) {
                        StyleResolver.DrawableHolder<ColorStateList> ret;
                        if ((ret = this.findColorStateOverride(section, key)) != null) {
                            return ret;
                        }
                    }
                    ColorStateList colorStateList = new ColorStateList(new int[][]{StateSet.WILD_CARD}, new int[]{this.keyColor});
                    return new StyleResolver.DrawableHolder<>(colorStateList);
            }
        }
        return null;
    }

    /**
     * Each case returns null when its field is unset, so the caller's own drawable is used. Both
     * horizontal dividers share one drawable, and last_line_background builds a new ColorDrawable
     * on each call.
     */
    @Override
    public final StyleResolver.DrawableHolder<Drawable> getDrawableOverride(String section, String key) {
        switch (section) {
            case "keyboard":
                switch (key) {
                    case "last_line_background":
                        if (this.lastLineBackgroundColor != null)
                            return new StyleResolver.DrawableHolder<>(new ColorDrawable(this.lastLineBackgroundColor));
                        break;
                    case "background":
                        if (this.keyboardBackground != null)
                            return new StyleResolver.DrawableHolder<>(this.keyboardBackground);
                        break;

                    // Dividers
                    case "divider_horizontal_2":
                    case "divider_horizontal_1":
                        if (this.dividerHorizontal != null)
                            return new StyleResolver.DrawableHolder<>(this.dividerHorizontal);
                        break;
                    case "divider_vertical":
                        if (this.dividerVertical != null)
                            return new StyleResolver.DrawableHolder<>(this.dividerVertical);
                }
                break;
            case "candidate":
                if (key.equals("background")) {
                    if (this.candidateBackground != null) {
                        return new StyleResolver.DrawableHolder<>(this.candidateBackground);
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Combines BaseTheme's patch array for keyCode with one read from
     * patchPath/res/raw/<keyCode>.json. A path starting with assets is read from the app assets
     * with assets/ removed, and any other path from storage. Example: patchPath assets/p and
     * keyCode k load p/res/raw/k.json.
     */
    @Override
    public final JSONArray getKeyboardPatch(String keyCode) {
        JSONArray currentPathArray = null;
        JSONArray patchPathArray = super.getKeyboardPatch(keyCode);
        JSONArray resultArray = new JSONArray();
        try {
            if (!TextUtils.isEmpty(this.patchPath)) {
                if (this.patchPath.startsWith("assets")) {
                    currentPathArray = ResourceUtil.loadJsonArrayFromAssets(this.context, this.patchPath.replaceFirst("assets/", "") + "/res/raw/" + keyCode + ".json");
                } else {
                    currentPathArray = ResourceUtil.loadJsonArrayFromSdcard(this.patchPath + "/res/raw/" + keyCode + ".json");
                }
                // Entries are joined pairwise by index over BaseTheme's length, and only when both
                // arrays are non-empty. If the loaded array is shorter, or an entry is not an
                // array, getJSONArray throws; the error is reported and the pairs joined so far
                // are kept.
                if (currentPathArray != null && patchPathArray != null && currentPathArray.length() > 0 && patchPathArray.length() > 0) {
                    for (int i = 0; i < patchPathArray.length(); i++) {
                        resultArray.put(ResourceUtil.joinSounds(currentPathArray.getJSONArray(i), patchPathArray.getJSONArray(i)));
                    }
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/theme/ZipPreviewTheme", "getKeyboardPatch", e);
            e.printStackTrace();
        }
        // Result order: the joined array if any pair was joined, otherwise the loaded array when
        // one was read, otherwise BaseTheme's array, which may be null.
        if (resultArray.length() != 0) {
            return resultArray;
        }
        if (currentPathArray == null) {
            return patchPathArray;
        }
        return currentPathArray;
    }

    /**
     * An empty themePath resets the effect to mode 0 with a default config and no data. Otherwise
     * the drawable folder and tap_effect.json come from assets (source kind 2, with assets/
     * removed) or from the file path (kind 1).
     */
    @Override
    public final void applyTapEffect(TapEffect effect) {
        if (TextUtils.isEmpty(this.themePath)) {
            effect.mode = 0;
            effect.config = TapEffectUtil.createConfig(0, null);
            effect.dataPath = null;
        } else if (this.themePath.startsWith("assets")) {
            String key = this.themePath.replaceFirst("assets/", "") + "/res/raw/tap_effect.json";
            effect.setSource(2, this.themePath.replaceFirst("assets/", "") + "/res/drawable", key);
        } else {
            effect.setSource(1, this.themePath + "/res/drawable", this.themePath + "/res/raw/tap_effect.json");
        }
    }

    /**
     * Restores the neutral level 128, which getThemeDrawable turns into a scale of exactly 1.0.
     */
    @Override
    public final void resetBrightness() {
        this.brightness = 128 / 128.0F;
        this.keyBackgroundBrightness = 128;
    }

    /**
     * Reads xmlPath/config.xml; a missing path or a directory leaves configurations unchanged.
     */
    @Override
    public void initConfigurationFromFile() {
        File configFile = new File(this.xmlPath, "/config.xml");

        if (!configFile.exists() || !configFile.isFile()) {
            return;
        }

        InputStream inputStream = null;

        try {
            inputStream = new FileInputStream(configFile);
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(inputStream, "UTF-8");
            // configurations is replaced only when parsing succeeds; XML and I/O errors are
            // reported and leave the previous value in place.
            this.configurations = ThemeConfigurations.parse(parser, null, this.context, false);
        } catch (XmlPullParserException e) {
            ErrorReporter.report("com/brirevel/kb/theme/ZipPreviewTheme", "initConfigurationFromFile", e);
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            ErrorReporter.report("com/brirevel/kb/theme/ZipPreviewTheme", "initConfigurationFromFile", e);
            e.printStackTrace();
        } catch (IOException e) {
            ErrorReporter.report("com/brirevel/kb/theme/ZipPreviewTheme", "initConfigurationFromFile", e);
            e.printStackTrace();
        } catch (Throwable th) {
            // Anything else, including runtime errors, is reported and rethrown, and the finally
            // block still closes the stream.
            ErrorReporter.report("com/brirevel/kb/theme/ZipPreviewTheme", "initConfigurationFromFile", th);
            throw th;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/theme/ZipPreviewTheme", "initConfigurationFromFile", e);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public String getThemeName() {
        return "zip_preview";
    }
}
