/*
 * Emoji style backed by a separately installed theme package. The constructor reads that package's
 * theme_name meta-data, loads its emoji_apk_map_<name>.json asset and keeps its Resources.
 * getDrawable and hasEmoji map the key through that map, prefix the theme name and look the
 * drawable up by name in the theme package. When that fails they fall back to the base class's
 * emojiMap. Any failure during construction leaves themeResources or apkEmojiMap null, which sends
 * both methods straight to the fallback.
 */
package app.raldetix;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import globals.AppGlobals;
import report.ErrorReporter;
import app.util.FileUtils;
import app.util.ResourceIds;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public final class ApkRaldeTix extends AbstractRaldeTix {
    public String themePrefix;
    public Resources themeResources;

    public ApkRaldeTix(int styleType, String packageName) {
        super(styleType, packageName);
        this.themePrefix = "";
        InputStream inputStream = null;
        try {
            try {
                // CONTEXT_IGNORE_SECURITY lets this app build a context for the theme package so
                // it can read that package's assets and resources.
                Context themeContext = AppGlobals.application.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
                Bundle metaData = themeContext.getPackageManager().getApplicationInfo(themeContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
                String themeName = metaData != null ? metaData.getString("theme_name") : null;
                // With no theme_name, string concatenation yields "emoji_apk_map_null.json" and
                // the prefix below stays empty.
                String mapFileName = "emoji_apk_map_" + themeName + ".json";
                this.themePrefix = themeName != null ? themeName.concat("_") : "";
                inputStream = themeContext.getAssets().open(mapFileName);
                String json = FileUtils.readToString(new InputStreamReader(inputStream));
                inputStream.close();
                this.apkEmojiMap = new JSONObject(json);
                // Assigned only after the map parsed, so a non-null themeResources implies
                // apkEmojiMap is loaded too.
                this.themeResources = themeContext.getResources();
            } catch (PackageManager.NameNotFoundException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/ApkRaldeTix", "<init>", e);
                e.toString();
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/ApkRaldeTix", "<init>", e);
                e.toString();
            } catch (JSONException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/ApkRaldeTix", "<init>", e);
                e.toString();
            }
        } catch (Throwable th) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/ApkRaldeTix", "<init>", th);
            throw th;
        } finally {
            // Closes the stream when an exception was thrown before the explicit close on the
            // success path.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/ApkRaldeTix", "<init>", e);
                    e.toString();
                }
            }
        }
    }

    @Override
    public final Drawable getDrawable(String str) {
        Drawable drawable = null;
        if (this.themeResources != null && this.apkEmojiMap != null) {
            String optString = this.apkEmojiMap.optString(str);
            if (!TextUtils.isEmpty(optString)) {
                // Example: a key mapped to "smile" with theme name "dark" looks up the drawable
                // named "dark_smile" in the theme package.
                String resourceName = this.themePrefix + optString;
                int drawableId = ResourceIds.getDrawableId(this.themeResources, this.packageName, resourceName);
                // Only a positive id is treated as found; otherwise drawable stays null and the
                // base lookup runs.
                if (drawableId > 0) {
                    drawable = this.themeResources.getDrawable(drawableId);
                }
            }
        }
        return drawable != null ? drawable : getEmojiDrawable(str);
    }

    @Override
    public final boolean hasEmoji(String str) {
        if (this.themeResources != null && this.apkEmojiMap != null) {
            String optString = this.apkEmojiMap.optString(str);
            if (!TextUtils.isEmpty(optString)) {
                String resourceName = this.themePrefix + optString;
                if (ResourceIds.getDrawableId(this.themeResources, this.packageName, resourceName) > 0) {
                    return true;
                }
            }
        }
        // Fallback to the base map: the key counts as present when emojiMap holds it, whatever
        // image it names.
        JSONObject jsonObject = this.emojiMap;
        if (jsonObject == null) {
            return false;
        }
        return jsonObject.has(str);
    }
}
