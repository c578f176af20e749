/*
 * Emoji style read from a zip file named after the package, inside a cached internal-files
 * directory. The constructor opens the zip. When emoji_map.json exists, it parses that into
 * apkEmojiMap, then reads version from config.txt and a shared color map from emoji_color_map.json
 * if either is present, and notifies ColorMapHolder. getDrawable uses the zip entry that
 * apkEmojiMap names for an emoji and falls back to getEmojiDrawable; hasEmoji checks apkEmojiMap
 * before emojiMap. JSON and I/O errors are reported and swallowed, and any fields set before the
 * error keep their values.
 */
package app.raldetix;

import android.graphics.drawable.Drawable;

import app.util.FileUtils;

import com.brirevel.kb.common.util.ExternalStrageUtil;

import app.emoji.history.ColorMapHolder;

import globals.AppGlobals;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

import report.ErrorReporter;

public final class ZipRaldeTix extends AbstractRaldeTix {

    /**
     * Kept open after construction so getDrawable can read image entries later; stays null if
     * opening the zip threw.
     */
    public ZipFile packageZip;
    /**
     * Defaults to 1, so only a config.txt version above 1 makes isAvailable true.
     */
    public int version;

    /**
     * Shared by all instances and filled lazily by whichever of the constructor or getZipFilePath
     * runs first.
     */
    public static String cacheDir;

    public ZipRaldeTix(int styleType, String packageName) {
        super(styleType, packageName);
        this.version = 1;

        if (cacheDir == null) {
            cacheDir = ExternalStrageUtil.getInternalFilesRoot(AppGlobals.context)
                    .toString();
        }

        try {
            packageZip = new ZipFile(getZipFilePath(packageName));
            ZipEntry entry = packageZip.getEntry("emoji_map.json");
            // Without emoji_map.json the style keeps version 1 and no apk map, so isAvailable is
            // false and ColorMapHolder is not notified.
            if (entry == null) {
                return;
            }
            InputStream inputStream = packageZip.getInputStream(entry);
            String json;
            try {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                json = FileUtils.readFully(inputStreamReader);
            } finally {
                inputStream.close();
            }
            apkEmojiMap = new JSONObject(json);

            ZipEntry configEntry = packageZip.getEntry("config.txt");
            if (configEntry != null) {
                InputStream inputStream2 = packageZip.getInputStream(configEntry);
                InputStreamReader inputStreamReader2 = new InputStreamReader(inputStream2);
                String s = FileUtils.readFully(inputStreamReader2);
                inputStream2.close();
                JSONObject config = new JSONObject(s);
                // getInt throws JSONException when version is missing or not numeric, which skips
                // the color map and the notify below.
                this.version = config.getInt("version");
            }

            ZipEntry colorMapEntry = packageZip.getEntry("emoji_color_map.json");
            if (colorMapEntry != null) {
                InputStream inputStream2 = packageZip.getInputStream(colorMapEntry);
                InputStreamReader inputStreamReader2 = new InputStreamReader(inputStream2);
                String s = FileUtils.readFully(inputStreamReader2);
                inputStream2.close();
                // The color map goes into the shared ColorMapHolder instance, not into this
                // style.
                ColorMapHolder.getInstance().colorMap = new JSONObject(s);
            }
            // Reached once emoji_map.json and any config.txt have parsed, whether or not a color
            // map entry existed.
            ColorMapHolder.notifyColorMapChanged();
        } catch (JSONException e) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/ZipRaldeTix", "<init>", e);
            e.printStackTrace();
        } catch (IOException e) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/ZipRaldeTix", "<init>", e);
            e.printStackTrace();
        }
    }

    public static String getZipFilePath(String packageName) {
        if (cacheDir == null) {
            cacheDir = ExternalStrageUtil.getInternalFilesRoot(AppGlobals.context)
                    .toString();
        }
        // Example: with cacheDir D and package p, the path is "D/p".
        return cacheDir + "/" + packageName;
    }

    @Override
    public boolean isAvailable() {
        return this.version > 1;
    }

    @Override
    public Drawable getDrawable(String emoji) {
        Drawable zipDrawable = null;
        // The zip, the apk map and a key for this emoji must all exist before an entry name is
        // looked up.
        if (packageZip != null && apkEmojiMap != null && apkEmojiMap.has(emoji)) {
            String optString = apkEmojiMap.optString(emoji);
            zipDrawable = getZipDrawable(packageZip, optString);
        }
        // A missing or unreadable zip image falls back to the inherited drawable lookup.
        if (zipDrawable != null) {
            return zipDrawable;
        } else {
            return getEmojiDrawable(emoji);
        }
    }

    @Override
    public boolean hasEmoji(String text) {
        // Returns true at once when apkEmojiMap has the text; otherwise emojiMap decides, and a
        // null emojiMap gives false.
        if (apkEmojiMap == null || !apkEmojiMap.has(text)) {
            JSONObject jSONObject = emojiMap;
            return jSONObject != null && jSONObject.has(text);
        }
        return true;
    }
}
