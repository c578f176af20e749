package app.util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.brirevel.kb.R;

import java.io.File;

import app.share.theme.ShareResultListener;
import appcontext.AppContextHolder;

/**
 * Shares an image file (with an optional text) to one app package, or through the system chooser
 * for PACKAGE_MORE. Messenger shares go through MessengerShareActivity, which speaks Messenger's
 * share protocol.
 */
public final class ShareHelper {

    public static final String PACKAGE_MORE = "PACKAGE_MORE";
    public static final String PACKAGE_MESSENGER = "com.facebook.orca";
    static final String AUTHORITY_SUFFIX = ".shareprovider";
    static final String MESSENGER_ACTIVITY = "com.brirevel.kb.util.MessengerShareActivity";

    private ShareHelper() {
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getText(Context context, int resId) {
        return getString(context, resId);
    }

    /** A content URI other apps may read (FileProvider); a plain file URI outside its paths. */
    public static Uri getUri(File file) {
        Context context = AppContextHolder.getContext();
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + AUTHORITY_SUFFIX, file);
        } catch (IllegalArgumentException | NullPointerException e) {
            return Uri.fromFile(file);
        }
    }

    /** True when the file decodes as an image (its bounds can be read). */
    public static boolean isValidImage(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void share(Context context, ShareResultListener listener, String packageName, String imagePath, String text) {
        shareImage(context, listener, packageName, imagePath, text);
    }

    /**
     * Sends the image and text to packageName. A target that is not installed is reported to the
     * listener's onLinkReady with its package name; nothing is sent then.
     */
    /** True when the share went out (the app is installed, or the chooser opened). */
    public static boolean shareImage(Context context, ShareResultListener listener, String packageName, String imagePath, String text) {
        return shareWithSource(context, packageName, imagePath, text, null, listener);
    }

    public static boolean shareWithSource(Context context, String packageName, String imagePath, String text, String source, ShareResultListener listener) {
        if (!PACKAGE_MORE.equals(packageName) && !isInstalled(context, packageName)) {
            if (listener != null) {
                listener.onLinkReady(packageName);
            }
            return false;
        }
        start(context, null, buildIntent(context, packageName, imagePath, text, source));
        return true;
    }

    /** A skin share started from the preview overlay: the share screen opens from that fragment. */
    public static void share(Context context, String packageName, String imagePath, String text, String source, Fragment fragment) {
        start(context, fragment, buildIntent(context, packageName, imagePath, text, source));
    }

    public static void shareImage(Context context, String packageName, String imagePath, String text, String source, Fragment fragment) {
        share(context, packageName, imagePath, text, source, fragment);
    }

    static Intent buildIntent(Context context, String packageName, String imagePath, String text, String source) {
        Uri uri = getUri(new File(imagePath));
        if (PACKAGE_MESSENGER.equals(packageName)) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(context.getPackageName(), MESSENGER_ACTIVITY));
            intent.putExtra("share_type", "image/*");
            intent.putExtra("share_uri", uri.toString());
            intent.putExtra("share_from", source);
            return intent;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!TextUtils.isEmpty(text)) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (PACKAGE_MORE.equals(packageName)) {
            return Intent.createChooser(intent, context.getString(R.string.skin_keyboard_preview_share_title));
        }
        intent.setPackage(packageName);
        return intent;
    }

    private static void start(Context context, Fragment fragment, Intent intent) {
        try {
            if (fragment != null && fragment.isAdded()) {
                fragment.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.gallery_share_no_app, Toast.LENGTH_SHORT).show();
        }
    }
}
