/*
 * Static helpers for display sizing, file metadata, text segmentation, hashing and sharing.
 * Display metrics, density and the manufacturer check are computed once and kept in static fields,
 * so later calls skip the system lookups. getScreenRect and getScreenDensity both read through
 * getDisplayMetrics. Other methods restore a file's modified time and attributes from an
 * EncryptedFileHeader, decide whether a string should be segmented for the current subtype
 * language, hash a stream to MD5 hex, and build share intents for a chosen package, falling back
 * to its store page when the target is missing.
 */
package app.imagepipeline.executor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.brirevel.kb.R;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import com.brirevel.kb.util.EmojiBrandOverrides;

import ads.crash.FileAttributeHelper;
import ads.crash.LogHelper;

import app.App;
import app.util.FileUtils;
import app.util.ShareHelper;

import exceptions.CryptoException;

import config.ConfigHolder;

import model.EncryptedFileHeader;

import platform.SdkValidator;

import share.ShareContent;
import share.ShareRequest;


import text.StringUtils;

import report.ErrorReporter;

import sdk.SdkSettings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;

public final class ShareUtils {
    /**
     * Stays zero until first read; getScreenDensity treats anything under 0.01 as not yet cached.
     */
    public static float sDensity;
    public static int sCounter = 1;
    /**
     * Null means not yet checked; isXiaomiDevice fills it once per process.
     */
    public static Boolean sIsXiaomi;
    /**
     * Reused only while its widthPixels is positive, so the empty object stored after a failure is
     * recomputed on the next call.
     */
    public static DisplayMetrics sCachedMetrics;

    public static boolean sInitialized, sEnabled, sActive;
    /** The keyboard-sized side panels (ImeHolder.leftView / rightView) follow the keyboard's size while set. */
    public static boolean leftResizeEnabled, rightResizeEnabled;

    public static DisplayMetrics getDisplayMetrics(Context context) {
        try {
            DisplayMetrics displayMetrics = sCachedMetrics;
            if (displayMetrics != null && displayMetrics.widthPixels > 0) {
                return displayMetrics;
            }
            DisplayMetrics metrics = new DisplayMetrics();
            // On API 17 and later getRealMetrics measures the whole display, including areas such
            // as system bars that getMetrics leaves out.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
            } else {
                ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            }
            sCachedMetrics = metrics;
            return metrics;
        } catch (Throwable e) {
            // A new DisplayMetrics has zero width, height and density, so callers see zeros until
            // a later call succeeds.
            sCachedMetrics = new DisplayMetrics();
            LogHelper.getInstance().getClass();
            LogHelper.logException(e);
            return sCachedMetrics;
        }
    }

    /**
     * A null header or a missing file throws before anything changes; a zero or negative
     * lastModifiedTime leaves the file's time untouched while attributes are still applied.
     */
    public static void setFileProperties(EncryptedFileHeader fileHeader, File file) throws CryptoException {
        if (fileHeader == null) {
            throw new CryptoException("cannot set file properties: file header is null");
        }
        if (!file.exists()) {
            throw new CryptoException("cannot set file properties: file doesnot exist");
        }
        if (fileHeader.lastModifiedTime > 0 && file.exists()) {
            // Bits 25-31 hold years since 1980, 21-24 the month counted from 1 (hence the -1 for
            // Calendar), 16-20 the day, 11-15 the hour, 5-10 the minute and 0-4 the seconds
            // halved; 0x586F5290 decodes to 2024-03-15 10:20:32 local time.
            int dosTime = fileHeader.lastModifiedTime;
            Calendar calendar = Calendar.getInstance();
            // Unpack the DOS date/time bit fields
            calendar.set((dosTime >> 25 & 0x7f) + 1980, (dosTime >> 21 & 0xf) - 1, dosTime >> 16 & 0x1f,
                    dosTime >> 11 & 0x1f, dosTime >> 5 & 0x3f, (dosTime & 0x1f) * 2);
            // The milliseconds are cleared because Calendar.getInstance keeps the current
            // milliseconds.
            calendar.set(Calendar.MILLISECOND, 0);
            file.setLastModified(calendar.getTime().getTime());
        }
        byte[] attributes = fileHeader.externalAttributes;
        if (attributes != null) {
            // Only the first attribute byte is checked: 1, 3, 33, 35 and 38 lead to
            // FileAttributeHelper.applyAttribute, any other value leaves the file as is, and an
            // empty array throws ArrayIndexOutOfBoundsException.
            switch (attributes[0]) {
                case 1:
                case 3:
                case 33:
                case 35:
                case 38:
                    FileAttributeHelper.applyAttribute(file);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A zero density from the failure path stays below 0.01, so it is fetched again on the next
     * call.
     */
    public static float getScreenDensity(Context context) {
        if (sDensity < 0.01d) {
            sDensity = getDisplayMetrics(context).density;
        }
        return sDensity;
    }

    /**
     * A null or empty Build.MANUFACTURER caches false; otherwise the lowercased name is tested for
     * the EmojiBrandOverrides keyword or "redmi", and that answer is cached for the process.
     */
    public static boolean isXiaomiDevice() {
        Boolean bool = sIsXiaomi;
        if (bool == null) {
            String manufacturer = Build.MANUFACTURER;
            if (TextUtils.isEmpty(manufacturer)) {
                bool = Boolean.FALSE;
                sIsXiaomi = bool;
            } else {
                String lowerCase = manufacturer.toLowerCase();
                boolean hasBrandKeyword = lowerCase.contains(EmojiBrandOverrides.getBrandKeyword());
                boolean isRedmi = lowerCase.contains("redmi");
                sIsXiaomi = hasBrandKeyword || isRedmi;
            }
        }
        return sIsXiaomi;
    }

    /**
     * Answers true at once for empty text, disabled settings or any of the listed "-abc" subtype
     * languages; after that the dots in the text decide.
     */
    public static boolean shouldSegmentText(ConfigHolder config, String str, boolean checkSingleDot) {
        boolean hasLetterOrDigit;
        if (TextUtils.isEmpty(str) || !config.settings.enabled || "hi-abc".equals(config.subtype.getLanguage()) || "mr-abc".equals(config.subtype.getLanguage()) || "bn-abc".equals(config.subtype.getLanguage()) || "ta-abc".equals(config.subtype.getLanguage()) || "te-abc".equals(config.subtype.getLanguage()) || "ur-abc".equals(config.subtype.getLanguage()) || "gu-abc".equals(config.subtype.getLanguage()) || "kn-abc".equals(config.subtype.getLanguage()) || "ml-abc".equals(config.subtype.getLanguage())) {
            return true;
        }
        // 46 is the character code of '.'.
        int firstDot = str.indexOf(46);
        int lastDot = str.lastIndexOf(46);
        if (firstDot == -1) {
            return true;
        }
        // With checkSingleDot set, a single dot as in "a.b" gives false; without it "a.b" runs on
        // and gives true.
        if (checkSingleDot && firstDot == lastDot) {
            return false;
        }
        // Scans from the first dot up to the last one for a letter or digit: "a.b.c" finds 'b', so
        // the result is false, while "ok.." finds none.
        int i = firstDot;
        while (true) {
            if (i < lastDot) {
                if (Character.isLetter(str.charAt(i)) || Character.isDigit(str.charAt(i))) {
                    hasLetterOrDigit = true;
                    break;
                }
                i++;
            } else {
                hasLetterOrDigit = false;
                break;
            }
        }
        // A one-character string gets here only when it is ".", which yields true.
        if (str.length() <= 1) {
            return true;
        }
        // True only if the first dot is not the final character and nothing alphanumeric lies
        // between the dots, so "ok.." gives true and "end." gives false.
        return firstDot != str.length() - 1 && !hasLetterOrDigit;
    }

    /**
     * Puts the shorter side as width, so a 2400x1080 landscape reading gives Rect(0, 0, 1080,
     * 2400); after a metrics failure both sides are 0.
     */
    public static Rect getScreenRect(Context context) {
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        try {
            if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                return new Rect(0, 0, displayMetrics.heightPixels, displayMetrics.widthPixels);
            }
            return new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Reads the stream to its end in 8 KB chunks without closing it and returns 32 lowercase hex
     * digits, two per digest byte; null comes back only when MD5 is unavailable.
     */
    public static String computeMd5Hex(FileInputStream fileInputStream) throws IOException {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            ErrorReporter.report("com/android/inputmethod/dictionarypack/MD5Calculator", "checksum", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        while (true) {
            // The %02x format prints a negative byte as its unsigned value, so -1 becomes "ff".
            int read = fileInputStream.read(buffer);
            if (read <= 0) {
                break;
            }
            digest.update(buffer, 0, read);
        }
        byte[] hash = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (byte b : hash) {
            sb.append(String.format("%1$02x", Byte.valueOf(b)));
        }
        return sb.toString();
    }

    /**
     * When the com.facebook.orca package is not installed, its store listing opens through the
     * market: scheme, or through the web URL if nothing handles that scheme; otherwise the
     * package's provider is asked which protocol versions it supports.
     */
    public static void shareImageToMessenger(Activity activity, ShareRequest shareContent) {
        if (!ShareHelper.isInstalled(activity, "com.facebook.orca")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.orca")));
                return;
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.facebook.orca")));
                return;
            }
        }
        ContentResolver contentResolver = activity.getContentResolver();
        HashSet<Integer> versions = new HashSet<>();
        // A null cursor leaves the set empty, which leads to the store-page fallback at the end.
        Cursor cursor = contentResolver.query(Uri.parse("content://com.facebook.orca.provider.MessengerPlatformProvider/versions"),
                new String[]{"version"}, null, null, null);
        if (cursor != null) {
            try {
                int columnIndex = cursor.getColumnIndex("version");
                while (cursor.moveToNext()) {
                    versions.add(cursor.getInt(columnIndex));
                }
            } finally {
                cursor.close();
            }
        }
        // Shares directly only when this exact protocol version is listed. The
        // FLAG_GRANT_READ_URI_PERMISSION flag lets the receiver open the stream URI.
        if (versions.contains(20150314)) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage("com.facebook.orca");
                intent.putExtra(Intent.EXTRA_STREAM, shareContent.uri);
                intent.setType(shareContent.mimeType);
                // The protocol extras are added only when SdkSettings.applicationId is set once
                // SdkValidator.ensureInitialized has run; without it a plain ACTION_SEND carrying
                // just the stream and type goes out.
                SdkValidator.ensureInitialized();
                String applicationId = SdkSettings.applicationId;
                if (applicationId != null) {
                    intent.putExtra("com.facebook.orca.extra.PROTOCOL_VERSION", 20150314);
                    intent.putExtra("com.facebook.orca.extra.APPLICATION_ID", applicationId);
                    intent.putExtra("com.facebook.orca.extra.METADATA", shareContent.metadata);
                    intent.putExtra("com.facebook.orca.extra.EXTERNAL_URI", (Parcelable) null);
                }
                // Request code 1 is what the activity's onActivityResult receives for this share.
                activity.startActivityForResult(intent, 1);
                return;
            } catch (ActivityNotFoundException e) {
                // If the send intent cannot be resolved, the package's launch intent opens the app
                // instead.
                activity.startActivity(activity.getPackageManager().getLaunchIntentForPackage("com.facebook.orca"));
                return;
            }
        }
        // Same store-page fallback as above, taken when the supported protocol version is not
        // listed.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.facebook.orca")));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.facebook.orca")));
        }
    }

    /**
     * Only the "type_link" type produces an intent; any other type returns without doing anything,
     * after the image entry has been normalized.
     */
    public static void shareLinkContent(Context context, ShareContent currentEmojiInfo, String shareApp) {
        String tmp;
        currentEmojiInfo.get("link");
        String img = currentEmojiInfo.get("image");
        if (!TextUtils.isEmpty(img)) {
            // An image without a .png, .jpg, .mp4 or .gif suffix is copied to a timestamped .png
            // in the "tmp" directory, and the map entry is pointed at the copy, so a file ending
            // in .webp is shared as tmp/<millis>.png.
            if (!img.endsWith(".png") && !img.endsWith(".jpg") && !img.endsWith(".mp4") && !img.endsWith(".gif")) {
                tmp = ExternalStrageUtil.getFileDir(App.getInstance(), "tmp") + File.separator + System.currentTimeMillis() + ".png";
                FileUtils.copyFile(img, tmp);
            } else {
                tmp = img;
            }
            currentEmojiInfo.values.put("image", tmp);
        }
        // Switching on a null shareApp throws NullPointerException, as does a missing "type" in
        // any inner switch.
        switch (shareApp) {
            // The three text-only targets send "text link" as plain text and need a non-empty
            // link; the image is not attached for them.
            case "com.facebook.orca":
                switch (currentEmojiInfo.get("type")) {
                    case "type_link":
                        String text = currentEmojiInfo.get("text");
                        String link = currentEmojiInfo.get("link");
                        if (TextUtils.isEmpty(link)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(text)) {
                            link = StringUtils.concat(text, " ", link);
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setPackage("com.facebook.orca");
                        intent.putExtra(Intent.EXTRA_TEXT, link);
                        // NEW_TASK is needed because context need not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return;
                    default:
                        return;
                }
            case "com.twitter.android":
                switch (currentEmojiInfo.get("type")) {
                    case "type_link":
                        String text = currentEmojiInfo.get("text");
                        String link = currentEmojiInfo.get("link");
                        if (TextUtils.isEmpty(link)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(text)) {
                            link = StringUtils.concat(text, " ", link);
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setPackage("com.twitter.android");
                        intent.putExtra(Intent.EXTRA_TEXT, link);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return;
                    default:
                        return;
                }
            case "com.facebook.katana":
                switch (currentEmojiInfo.get("type")) {
                    case "type_link":
                        String text = currentEmojiInfo.get("text");
                        String link = currentEmojiInfo.get("link");
                        if (TextUtils.isEmpty(link)) {
                            return;
                        }
                        if (!TextUtils.isEmpty(text)) {
                            link = StringUtils.concat(text, " ", link);
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.setPackage("com.facebook.katana");
                        intent.putExtra(Intent.EXTRA_TEXT, link);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        return;
                    default:
                        return;
                }
            // com.whatsapp breaks out to the image share that follows the outer switch.
            case "com.whatsapp":
                break;
            default:
                // Any other package is recorded under "package_name"; the value "PACKAGE_MORE"
                // sends the intent to the system chooser instead of a fixed package.
                currentEmojiInfo.values.put("package_name", shareApp);
                switch (currentEmojiInfo.get("type")) {
                    case "type_link":
                        String img1 = currentEmojiInfo.get("image");
                        String text = currentEmojiInfo.get("text");
                        String link = currentEmojiInfo.get("link");
                        String pkg = currentEmojiInfo.get("package_name");
                        // Here the image, not the link, is required; text and link are joined into
                        // EXTRA_TEXT only when text is present, so a link alone is dropped.
                        if (TextUtils.isEmpty(img1)) {
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/*");
                        if (!TextUtils.equals(pkg, "PACKAGE_MORE")) {
                            intent.setPackage(pkg);
                        }
                        intent.putExtra(Intent.EXTRA_STREAM, ShareHelper.getUri(new File(img1)));
                        if (!TextUtils.isEmpty(text)) {
                            if (!TextUtils.isEmpty(link)) {
                                text = StringUtils.concat(text, " ", link);
                            }
                            intent.putExtra(Intent.EXTRA_TEXT, text);
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (TextUtils.equals(pkg, "PACKAGE_MORE")) {
                            // The chooser is a new intent, so it needs its own NEW_TASK flag to
                            // start from a context that is not an Activity.
                            Intent intent4 = Intent.createChooser(intent, context.getString(R.string.skin_keyboard_preview_share_title));
                            intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(intent4);
                            return;
                        }
                        context.startActivity(intent);
                        return;
                    default:
                        return;
                }
        }
        // Only com.whatsapp reaches this point; it sends the image as image/png, following the
        // default branch's rule for joining text and link.
        switch (currentEmojiInfo.get("type")) {
            case "type_link":
                String img2 = currentEmojiInfo.get("image");
                String link = currentEmojiInfo.get("link");
                String text = currentEmojiInfo.get("text");
                if (TextUtils.isEmpty(img2)) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_STREAM, ShareHelper.getUri(new File(img2)));
                if (!TextUtils.isEmpty(text)) {
                    if (!TextUtils.isEmpty(link)) {
                        text = StringUtils.concat(text, " ", link);
                    }
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
                return;
            default:
                return;
        }
    }
}
