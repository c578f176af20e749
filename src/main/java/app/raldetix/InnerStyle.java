/*
 * Emoji style built into the app, using the app's own package name. Lookups try three sources in
 * turn. First is the bundled emoji/emoji_map.json, held in apkEmojiMap and drawn from emojipng
 * assets. Next is a downloaded color zip, through colorMap and colorZipFile. Last is the base
 * class's emojiMap. loadEmojis fills the first two on a TaskExecutor thread and is skipped while
 * loading is true; the constructor starts it only for style type 0. Until that task finishes the
 * maps it fills stay null, and lookups fall through to later sources.
 */
package app.raldetix;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import app.AppConfigHolder;
import app.emojifilter.EmojiGlyphCache;
import app.emoji.history.ColorMapHolder;
import emoji.history.EmojiViewProvider;
import globals.AppGlobals;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;
import app.util.TaskExecutor;
import app.util.FileUtils;

import com.brirevel.kb.util.AppStateUtils2;
import com.brirevel.kb.util.DebugConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public final class InnerStyle extends AbstractRaldeTix {
    /**
     * Opened by the background load when the color-zip download preference is set. Each reload
     * replaces it with a fresh ZipFile.
     */
    public ZipFile colorZipFile;
    /**
     * Maps an emoji key to an entry name inside colorZipFile, read from that zip's emoji_map.json.
     */
    public JSONObject colorMap;
    /**
     * True from the moment a load is queued until its task returns normally; it keeps loadEmojis
     * from queueing a second load.
     */
    public boolean loading;

    public InnerStyle(int styleType) {
        super(styleType, AppConfigHolder.getApplication().getPackageName());
        // Other style types skip the background load and rely on the base class's emojiMap.
        if (styleType == 0) {
            loadEmojis();
        }
    }

    @Override
    public final Drawable getDrawable(String str) {
        Drawable drawable = null;
        String optString = apkEmojiMap != null ? apkEmojiMap.optString(str) : null;
        if (!TextUtils.isEmpty(optString)) {
            drawable = getAssetDrawable("emojipng/" + optString);
        }
        if (drawable != null) {
            return drawable;
        }
        // Checking has first means an absent key never reaches getZipDrawable with an empty entry
        // name.
        if (colorZipFile != null && colorMap != null && colorMap.has(str)) {
            Drawable zipDrawable = getZipDrawable(this.colorZipFile, this.colorMap.optString(str));
            if (zipDrawable != null) {
                return zipDrawable;
            }
        }
        return getEmojiDrawable(str);
    }

    @Override
    public final boolean hasEmoji(String str) {
        if (apkEmojiMap != null && apkEmojiMap.has(str)) {
            return true;
        }
        if (colorZipFile != null && colorMap != null && colorMap.has(str)) {
            return true;
        }
        // For style type 1, a key that EmojiGlyphCache.canRender accepts is reported absent even
        // when emojiMap contains it. This check comes after the first two sources, so a hit there
        // still returns true.
        if (getStyleType() == 1) {
            if (this.emojiMap == null) {
                return false;
            }
            if (EmojiGlyphCache.canRender(str)) {
                return false;
            }
            return this.emojiMap.has(str);
        }
        if (emojiMap != null && emojiMap.has(str)) {
            return true;
        }
        return false;
    }

    @Override
    public final boolean isAvailable() {
        // Only style 0 with a loaded color zip is available, so this stays false until the
        // background load has opened the zip.
        return getStyleType() == 0 && colorZipFile != null;
    }

    public final void loadEmojis() {
        // A load runs when EmojiViewProvider asks for a reload or either color field is still
        // null, and no load is pending.
        if ((EmojiViewProvider.instance.getReloadOnShow() || colorZipFile == null || colorMap == null) && !loading) {
            // Set before submitting, so a repeat call made while the task is queued is skipped.
            this.loading = true;
            TaskExecutor.submit(new Callable<Object>() {
                // Loads the bundled emoji map, then the downloaded color zip if there is one
                @Override
                public final Object call() {
                    InnerStyle style = InnerStyle.this;
                    // The bundled map is read only once; later reloads only refresh the color zip.
                    if (style.apkEmojiMap == null) {
                        InputStream inputStream = null;
                        try {
                            try {
                                inputStream = AppGlobals.application.getAssets().open("emoji/emoji_map.json");
                                String json = FileUtils.readToString(new InputStreamReader(inputStream));
                                style.apkEmojiMap = new JSONObject(json);
                            } catch (JSONException e) {
                                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/InnerStyle", "loadLocalEmoji", e);
                                DebugConfig.logException(e);
                            } catch (IOException e) {
                                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/InnerStyle", "loadLocalEmoji", e);
                                DebugConfig.logException(e);
                            }
                        } catch (Throwable th) {
                            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/InnerStyle", "loadLocalEmoji", th);
                            throw th;
                        } finally {
                            AppStateUtils2.closeQuietly(inputStream);
                        }
                    }
                    if (PrefUtils.getBoolean(AppGlobals.application, "key_has_download_one_color_zip", false)) {
                        // Kept so the previous zip can be closed once a new one replaces it.
                        ZipFile oldZipFile = style.colorZipFile;
                        InputStream inputStream = null;
                        try {
                            try {
                                style.colorZipFile = new ZipFile(ColorMapHolder.getColorZipPath());
                                ZipEntry colorEntry = style.colorZipFile.getEntry("emoji_color_map.json");
                                if (colorEntry != null) {
                                    inputStream = style.colorZipFile.getInputStream(colorEntry);
                                    String json = FileUtils.readToString(new InputStreamReader(inputStream));
                                    ColorMapHolder.getInstance().colorMap = new JSONObject(json);
                                }
                                // Closes the first entry's stream before inputStream is reused for
                                // the second entry.
                                AppStateUtils2.closeQuietly(inputStream);
                                ZipEntry mapEntry = style.colorZipFile.getEntry("emoji_map.json");
                                if (mapEntry != null) {
                                    inputStream = style.colorZipFile.getInputStream(mapEntry);
                                    String json = FileUtils.readToString(new InputStreamReader(inputStream));
                                    style.colorMap = new JSONObject(json);
                                }
                                // The reload request is cleared only when the zip opened and its
                                // entries were read without an error.
                                EmojiViewProvider.instance.setReloadOnShow(false);
                                ColorMapHolder.notifyColorMapChanged();
                                AppStateUtils2.closeQuietly(inputStream);
                            } catch (JSONException e) {
                                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/InnerStyle", "loadDownloadEmoji", e);
                                DebugConfig.logException(e);
                            } catch (IOException e) {
                                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/InnerStyle", "loadDownloadEmoji", e);
                                DebugConfig.logException(e);
                            }
                        } catch (Throwable th) {
                            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/InnerStyle", "loadDownloadEmoji", th);
                            throw th;
                        } finally {
                            AppStateUtils2.closeQuietly(inputStream);
                            // If opening the new zip failed, colorZipFile still holds the old
                            // instance, so this check leaves it open.
                            if (oldZipFile != style.colorZipFile) {
                                AppStateUtils2.closeZipQuietly(oldZipFile);
                            }
                        }
                    }
                    // Cleared only when the task returns normally, which lets a later loadEmojis
                    // call run again.
                    style.loading = false;
                    return null;
                }
            });
        }
    }
}
