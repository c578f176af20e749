package share;

import android.content.Context;

import java.io.File;

import app.util.FileUtils;
import com.brirevel.kb.common.util.ExternalStrageUtil;

/**
 * Where a skin's share picture goes before it is handed to another app: a .png copy in the share
 * folder, since the cached picture has a .tmp name other apps don't take as an image.
 */
public final class ShareThemeHelper {
    private ShareThemeHelper() {
    }

    /** The share copy's path of the picture at path: same name in the share folder, ending in .png. */
    public static String buildImagePath(Context context, String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return ExternalStrageUtil.getFileDir(context, "share") + File.separator + name + ".png";
    }

    /** Makes the share copy when it is not there yet; false when the copy can't be used. */
    public static boolean checkImagePath(Context context, String path, String sharePath) {
        File share = new File(sharePath);
        if (share.isFile() && share.length() > 0) {
            return true;
        }
        File parent = share.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new File(path).isFile() && FileUtils.copyFile(path, sharePath) && share.length() > 0;
    }

    /** The picture to put in a link share: the share copy, or the picture itself when no copy can be made. */
    public static String buildImageUrl(Context context, String path) {
        String sharePath = buildImagePath(context, path);
        return checkImagePath(context, path, sharePath) ? sharePath : path;
    }
}
