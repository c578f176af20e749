/*
 * Gathers separate helpers: sRGB color blending, a cubic easing curve, JSON array loading from
 * assets or a file path, a language check against stored preferences, merging sound fields between
 * JSON arrays, and image lookup inside a zip archive. blendColor works with the two conversion
 * functions: each channel goes to linear light with srgbToLinear, is interpolated there, and
 * returns through linearToSrgb. Both JSON loaders share one policy: failures go to ErrorReporter,
 * the result is null, and the stream is closed on each path.
 */
package ads.crash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.browser.EventLogger;
import app.input.GlobalState;
import app.prefs.process.MainProcessPrefs;
import app.prefs.process.PrefUtils;
import app.util.FileUtils;
import com.minovik.business.MinovikContext;
import com.brirevel.kb.common.statistic.StatisticConfig;
import report.ErrorReporter;
import router.AppRouterHolder;
import service.ServiceLocator;

public final class ResourceUtil {
    public static StatisticConfig sharedSettings;

    /**
     * Converts one sRGB channel in 0..1 to linear light: a straight line up to 0.04045 and a 2.4
     * power above it, so 0.5 becomes about 0.214.
     */
    public static float srgbToLinear(float value) {
        if (value <= 0.04045F) {
            return value / 12.92F;
        }
        return (float) Math.pow((value + 0.055F) / 1.055F, 2.4000000953674316D);
    }

    /**
     * Blends packed ARGB mainColor toward otherColor by frac, where 0 gives mainColor and 1 gives
     * otherColor; RGB is mixed in linear light, alpha as is. Example: frac 0.5 between opaque
     * black and white gives linear 0.5, back to sRGB about 0.735, times 255 rounds to 188, so
     * 0xFFBCBCBC.
     */
    public static int blendColor(float frac, int mainColor, int otherColor) {
        // Equal colors return at once, skipping the conversion round trip and its rounding.
        if (mainColor == otherColor) {
            return mainColor;
        } else {
            float main_a = (float) (mainColor >> 24 & 255) / 255.0F;
            float main_r = srgbToLinear((float) (mainColor >> 16 & 255) / 255.0F);
            float main_g = srgbToLinear((float) (mainColor >> 8 & 255) / 255.0F);
            float main_b = srgbToLinear((float) (mainColor & 255) / 255.0F);
            float other_r = srgbToLinear((float) (otherColor >> 16 & 255) / 255.0F);
            float other_g = srgbToLinear((float) (otherColor >> 8 & 255) / 255.0F);
            float other_b = srgbToLinear((float) (otherColor & 255) / 255.0F);
            float a = ((float) (otherColor >> 24 & 255) / 255.0F - main_a) * frac + main_a;
            float r = (other_r - main_r) * frac + main_r;
            float g = (other_g - main_g) * frac + main_g;
            float b = (other_b - main_b) * frac + main_b;
            r = linearToSrgb(r) * 255.0F;
            g = linearToSrgb(g) * 255.0F;
            b = linearToSrgb(b) * 255.0F;
            // Each channel must stay within 0..255 to fit its byte, which holds for frac within
            // 0..1; alpha 255 shifted by 24 sets the sign bit, the usual form of opaque colors.
            return Math.round(a * 255.0F) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
        }
    }

    /**
     * Inverse of srgbToLinear: values up to 0.0031308 are scaled by 12.92, larger ones become
     * 1.055 times the 1/2.4 power minus 0.055, so 0.214 maps back to about 0.5.
     */
    public static float linearToSrgb(float value) {
        if (value <= 0.0031308F) {
            return value * 12.92F;
        }
        return (float) (Math.pow(value, 0.4166666567325592D) * 1.0549999475479126D - 0.054999999701976776D);
    }

    /**
     * Cubic ease-in-out from 0 to the value of from over duration, speeding up in the first half
     * and slowing in the second; f counts half-durations. Example with duration 2: time 1 gives f
     * 1, the second branch makes f -1, and (-1+2) times from/2 is from/2; time 2 yields from.
     */
    public static float easeInOutCubic(float time, float from, float duration) {
        float f = time / (duration / 2.0F);
        if (f < 1.0F) {
            return from / 2.0F * f * f * f + 0.0F;
        }
        // Shifting by 2 makes f run from -1 to 0 over the second half, mirroring the first.
        f -= 2.0F;
        return (f * f * f + 2.0F) * (from / 2.0F) + 0.0F;
    }

    /**
     * Reads a whole asset as text and parses it as a JSON array; empty text, a missing asset or
     * bad JSON all give null.
     */
    public static JSONArray loadJsonArrayFromAssets(Context context, String fileName) {
        InputStream inputStream = null;
        JSONArray array = null;
        try {
            inputStream = context.getAssets().open(fileName);
            String text = FileUtils.readToString(new InputStreamReader(inputStream));
            if (!TextUtils.isEmpty(text)) {
                array = new JSONArray(text);
            }
            // With no finally block, each branch closes the stream itself; a failed close is only
            // reported.
            try {
                inputStream.close();
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getAssertJsonArray", e);
                e.printStackTrace();
            }
        } catch (JSONException e2) {
            ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getAssertJsonArray", e2);
            e2.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getAssertJsonArray", e);
                    e.printStackTrace();
                }
            }
        } catch (IOException e1) {
            ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getAssertJsonArray", e1);
            e1.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getAssertJsonArray", e);
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            // Any other throwable is reported and the stream closed, then rethrown to the caller
            // instead of becoming null.
            ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getAssertJsonArray", t);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getAssertJsonArray", e);
                    e.printStackTrace();
                }
            }
            throw t;
        }
        return array;
    }

    /**
     * Works like the asset loader but reads from a file path; a path FileUtils says does not exist
     * gives null without opening anything.
     */
    public static JSONArray loadJsonArrayFromSdcard(String filePath) {
        if (!FileUtils.exists(filePath)) {
            return null;
        }

        FileInputStream fileInputStream = null;
        JSONArray array = null;
        try {
            fileInputStream = new FileInputStream(new File(filePath));
            String text = FileUtils.readToString(new InputStreamReader(fileInputStream));

            if (!TextUtils.isEmpty(text)) {
                array = new JSONArray(text);
            }
            try {
                fileInputStream.close();
            } catch (IOException e) {
                ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getSdcardJsonArray", e);
                e.printStackTrace();
            }
        } catch (JSONException e2) {
            ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getSdcardJsonArray", e2);
            e2.printStackTrace();
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getSdcardJsonArray", e);
                    e.printStackTrace();
                }
            }
        } catch (IOException e1) {
            ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getSdcardJsonArray", e1);
            e1.printStackTrace();
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getSdcardJsonArray", e);
                    e.printStackTrace();
                }
            }
        } catch (Throwable t) {
            ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getSdcardJsonArray", t);
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "getSdcardJsonArray", e);
                    e.printStackTrace();
                }
            }
            throw t;
        }
        return array;
    }

    public static boolean isShareStatusEnabled() {
        ((AppRouterHolder) ServiceLocator.getInstance().skinProvider).getClass();
        // The flag comes from app preferences and is false when never stored.
        return PrefUtils.getBoolean(GlobalState.appContext, "key_share_status_enabled", false);
    }

    /**
     * The argument is a preference key whose stored value should be a JSON array of strings; the
     * result is true only if every part of a separately queried value is in that array.
     */
    public static boolean isLanguageSupported(String minovikDefKbLang) {
        String kbWithMixed = MainProcessPrefs.getString(MinovikContext.context, minovikDefKbLang, "");

        if (TextUtils.isEmpty(kbWithMixed)) {
            return false;
        }

        // The value is queried under a key given as a Base64 literal; a null or empty result means
        // false.
        Object _ver = EventLogger.query(new String(Base64.decode("cGx1dHVzX29yZGVyX2dldF9rYl9sYW5nX3dpdGhfbWl4ZWQ=\n", 0)));

        if (_ver == null || TextUtils.isEmpty((String) _ver)) {
            return false;
        }

        HashSet kbWithMixedSet = new HashSet();

        try {
            JSONArray jsonArray = new JSONArray(kbWithMixed);
            int cnt = jsonArray.length();
            for (int i = 0; i < cnt; i++) {
                kbWithMixedSet.add(jsonArray.getString(i));
            }
        } catch (JSONException ignored) {
            ignored.printStackTrace();
        }

        // The separator is decoded from Base64, and split treats it as a regular expression.
        String[] langArr = ((String) _ver).split(new String(Base64.decode("Jg==\n", 0)));
        for (String lang : langArr) {
            if (!kbWithMixedSet.contains(lang)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Copies "sound" from object i of dstSounds into object i of tmpConfigs, changing tmpConfigs
     * in place and returning it. Unless both are non-null, non-empty and of equal length,
     * tmpConfigs comes back untouched, possibly null.
     */
    public static JSONArray joinSounds(JSONArray dstSounds, JSONArray tmpConfigs) {
        try {
            if (dstSounds != null && tmpConfigs != null) {
                if (dstSounds.length() > 0 && tmpConfigs.length() > 0 && dstSounds.length() == tmpConfigs.length()) {
                    for (int i = 0; i < tmpConfigs.length(); ++i) {

                        JSONObject src = dstSounds.getJSONObject(i);
                        JSONObject dst = tmpConfigs.getJSONObject(i);

                        dst.put("sound", src.getString("sound"));
                    }
                }
            }
            return tmpConfigs;
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/kb/util/JSONArrayUtil", "joinJSONArray", e);
        }
        return null;
    }

    /**
     * Decodes one image entry of a zip archive into a Bitmap; an empty name returns null before
     * opening. IOExceptions propagate, and the archive is closed in finally.
     */
    public static Bitmap loadBitmapFromZip(String zipFilePath, String bgPicName) throws IOException {
        if (TextUtils.isEmpty(bgPicName)) {
            return null;
        } else {
            ZipFile zipFile = new ZipFile(zipFilePath);
            try {
            ZipEntry entry = zipFile.getEntry(bgPicName);
            // Fallback names are tried only when the exact name is absent and holds no ".png".
            // Example: "bg" tries "bg", "bg.png", "bg.jpg", then "bg.png" again; "bg.jpg" tries
            // itself, then "bg.png".
            if (entry == null && !bgPicName.contains(".png")) {
                if (!bgPicName.endsWith(".png") && !bgPicName.endsWith(".jpg")) {
                    bgPicName = bgPicName.concat(".png");
                    entry = zipFile.getEntry(bgPicName);
                }

                if (entry == null && bgPicName.endsWith(".png")) {
                    bgPicName = bgPicName.replace(".png", ".jpg");
                    entry = zipFile.getEntry(bgPicName);
                }

                if (entry == null && bgPicName.endsWith(".jpg")) {
                    bgPicName = bgPicName.replace(".jpg", ".png");
                    entry = zipFile.getEntry(bgPicName);
                }
            }
            if (entry == null) {
                return null;
            }
            InputStream inputStream = zipFile.getInputStream(entry);
            // decodeStream gives null for data that is no decodable image, so null can also come
            // back here.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
            } finally {
                zipFile.close();
            }
        }
    }

}
