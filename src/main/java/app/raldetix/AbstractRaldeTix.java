/*
 * Resolves emoji keys to drawables for a keyboard emoji style. The constructor loads a JSON map
 * from emoji key to image name, and getEmojiDrawable turns a key into a bitmap read either from a
 * downloaded zip or from bundled assets. The has_download_ios_emoji preference picks the source:
 * the constructor uses it to choose which map to load, and getEmojiDrawable reads it again on
 * every call. getAssetDrawable and getZipDrawable share DrawableCache and decodeBitmap, which
 * shrinks images on narrow screens using the shared paint and the screen width captured at
 * construction. Subclasses override getDrawable, hasEmoji and isAvailable and may fill
 * apkEmojiMap.
 */
package app.raldetix;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import app.emoji.scene.EmojiSceneFactory;
import globals.AppGlobals;
import app.prefs.process.PrefUtils;
import report.ErrorReporter;
import app.util.BitmapDecoder;
import app.util.DrawableCache;
import app.util.FileUtils;

import com.brirevel.kb.util.AppStateUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractRaldeTix implements RaldeTix {
    /**
     * Never assigned in this class; subclasses fill it with their own key-to-name map and consult
     * it before emojiMap.
     */
    public JSONObject apkEmojiMap;
    public final int styleType;
    public final String packageName;
    /**
     * Opened only in the constructor, and only when the download preference is set. It is kept
     * open so getEmojiDrawable can read entries from it later; otherwise it stays null.
     */
    public ZipFile zipFile;
    public final Paint paint;
    public final int screenWidth;
    /**
     * Maps an emoji key to an image name: an asset file under emojipng/ or an entry name inside
     * zipFile.
     */
    public JSONObject emojiMap;

    public AbstractRaldeTix(int styleType, String packageName) {
        this.styleType = styleType;
        this.packageName = packageName;
        loadEmojiMap:
        {
            // Both branches report and swallow IO and JSON errors, so construction always
            // continues past this block.
            if (PrefUtils.getBoolean(AppGlobals.application, "has_download_ios_emoji", false)) {
                try {
                    this.zipFile = new ZipFile(ZipRaldeTix.getZipFilePath(EmojiSceneFactory.iosApkPath));
                    ZipEntry entry = this.zipFile.getEntry("emoji_map.json");
                    if (entry == null) {
                        // Without a map entry the emoji map is left unset
                        break loadEmojiMap;
                    }
                    InputStream inputStream = this.zipFile.getInputStream(entry);
                    String json = FileUtils.readToString(new InputStreamReader(inputStream));
                    inputStream.close();
                    this.emojiMap = new JSONObject(json);
                } catch (JSONException e) {
                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/AbstractRaldeTix", "loadEmojiMap", e);
                    e.printStackTrace();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/AbstractRaldeTix", "loadEmojiMap", e);
                    e.printStackTrace();
                }
            } else {
                try {
                    InputStream open = AppGlobals.application.getAssets().open("emoji/emoji_map.json");
                    String json = FileUtils.readToString(new InputStreamReader(open));
                    open.close();
                    this.emojiMap = new JSONObject(json);
                } catch (JSONException e) {
                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/AbstractRaldeTix", "loadEmojiMap", e);
                    e.printStackTrace();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/AbstractRaldeTix", "loadEmojiMap", e);
                    e.printStackTrace();
                }
            }
            // A read or parse failure lands here and leaves an empty object, so later optString
            // calls return "" instead of failing.
            if (this.emojiMap == null) {
                this.emojiMap = new JSONObject();
            }
        }
        // Anti-aliasing and bitmap filtering smooth the downscale that decodeBitmap draws with
        // this paint.
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setFilterBitmap(true);
        // Width stays 0 when resources or display metrics are unavailable. That counts as below
        // 1080, so decodeBitmap will scale.
        int width = 0;
        Resources resources = AppGlobals.application.getResources();
        if (resources != null) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (displayMetrics != null) {
                width = displayMetrics.widthPixels;
            }
        }
        this.screenWidth = width;
    }

    /**
     * Loads an asset path as a drawable, decoding and caching it on the first request. The cache
     * key is the full asset path, for example "emojipng/" plus the mapped name.
     */
    public final Drawable getAssetDrawable(String str) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) DrawableCache.get(str);
        if (bitmapDrawable != null) {
            // On a cache hit this returns a separate drawable that shares the cached bitmap, while
            // the miss path below returns the cached instance itself.
            return bitmapDrawable.getConstantState().newDrawable();
        }
        InputStream inputStream = null;
        try {
            try {
                inputStream = AppGlobals.application.getAssets().open(str);
                Bitmap decodeBitmap = decodeBitmap(inputStream, this.screenWidth, this.paint);
                BitmapDrawable bitmapDrawable2 = new BitmapDrawable(AppGlobals.application.getResources(), decodeBitmap);
                DrawableCache.put(str, bitmapDrawable2);
                return bitmapDrawable2;
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/AbstractRaldeTix", "getAssetDrawable", e);
                e.printStackTrace();
            }
        } catch (Throwable th) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/AbstractRaldeTix", "getAssetDrawable", th);
            throw th;
        } finally {
            AppStateUtils2.closeQuietly(inputStream);
        }
        // Reached only after an IOException, which the caller sees as a missing image.
        return null;
    }

    /**
     * Maps the key through emojiMap and returns null when there is no non-empty name for it.
     */
    public final Drawable getEmojiDrawable(String str) {
        Drawable drawable = null;
        String optString = this.emojiMap.optString(str);
        if (TextUtils.isEmpty(optString)) {
            return null;
        }
        // The preference is read on each call, but zipFile is only opened in the constructor. When
        // zipFile is null this returns null and does not fall back to assets.
        if (PrefUtils.getBoolean(AppGlobals.application, "has_download_ios_emoji", false)) {
            ZipFile zipFile = this.zipFile;
            if (zipFile != null) {
                drawable = getZipDrawable(zipFile, optString);
            }
            return drawable;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("emojipng/");
        sb.append(optString);
        return getAssetDrawable(sb.toString());
    }

    /**
     * Same flow as getAssetDrawable, but the bitmap comes from a zip entry. It is cached under the
     * entry name alone, not the zip's path.
     */
    public final Drawable getZipDrawable(ZipFile zipFile, String str) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) DrawableCache.get(str);
        if (bitmapDrawable != null) {
            return bitmapDrawable.getConstantState().newDrawable();
        }
        ZipEntry zipEntry = null;
        try {
            zipEntry = zipFile.getEntry(str);
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/AbstractRaldeTix", "getZipDrawable", e);
        }
        if (zipEntry != null) {
            InputStream inputStream = null;
            try {
                try {
                    inputStream = zipFile.getInputStream(zipEntry);
                    Bitmap decodeBitmap = decodeBitmap(inputStream, this.screenWidth, this.paint);
                    BitmapDrawable bitmapDrawable2 = new BitmapDrawable(AppGlobals.application.getResources(), decodeBitmap);
                    DrawableCache.put(str, bitmapDrawable2);
                    return bitmapDrawable2;
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/AbstractRaldeTix", "getZipDrawable", e);
                    e.printStackTrace();
                }
            } catch (Throwable th) {
                ErrorReporter.report("com/brirevel/kb/inputview/convenient/emoji/style/AbstractRaldeTix", "getZipDrawable", th);
                throw th;
            } finally {
                AppStateUtils2.closeQuietly(inputStream);
            }
        }
        return null;
    }

    // Below 1080px screens the decoded bitmap is scaled down to 48px wide
    public static Bitmap decodeBitmap(InputStream inputStream, int screenWidth, Paint paint) {
        if (inputStream == null) {
            return null;
        }
        Bitmap decoded = BitmapDecoder.decodeStream(inputStream, null);
        Bitmap bitmap = decoded;
        if (screenWidth < 1080) {
            // A null or recycled decode, a zero height or an unknown config leaves the decoded
            // bitmap unchanged.
            if (decoded == null || decoded.isRecycled()) {
                bitmap = decoded;
            } else {
                int height = decoded.getHeight();
                bitmap = decoded;
                if (height > 0) {
                    Bitmap.Config config = decoded.getConfig();
                    if (config == null) {
                        bitmap = decoded;
                    } else {
                        Matrix matrix = new Matrix();
                        float scale = (48 * 1.0f) / decoded.getWidth();
                        matrix.postScale(scale, scale);
                        bitmap = Bitmap.createBitmap(48, (int) ((scale * height) + 0.5d), config);
                        // The matrix maps the whole source onto the new 48px-wide bitmap, and the
                        // shared paint filters it.
                        new Canvas(bitmap).drawBitmap(decoded, matrix, paint);
                    }
                }
            }
        }
        // bitmap differs from decoded only after a scaled copy was made, so decoded is non-null
        // here and the source is freed.
        if (decoded != bitmap) {
            decoded.recycle();
        }
        return bitmap;
    }

    @Override
    public Drawable getDrawable(String str) {
        return getEmojiDrawable(str);
    }

    @Override
    public final int getStyleType() {
        return this.styleType;
    }

    @Override
    public boolean isAvailable() {
        // Base styles report themselves unavailable; subclasses decide otherwise.
        return false;
    }
}
