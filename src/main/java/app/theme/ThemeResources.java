package app.theme;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * The image files of an unpacked theme's drawable directory, found by resource name with or
 * without an image extension.
 */
public final class ThemeResources {
    private static final String[] EXTENSIONS = {"", ".png", ".jpg", ".webp", ".9.png"};

    /** One item of a theme configuration as read from the file: its type and raw value. */
    public static final class Entry {
        public final String type;
        public final String value;

        public Entry(String type, String value) {
            this.type = type;
            this.value = value;
        }
    }

    public final String directory;

    public ThemeResources(String directory) {
        this.directory = directory.endsWith(File.separator) ? directory : directory + File.separator;
    }

    /** The path of the first file named name plus one of the image extensions, or null. */
    public String getResourcePath(String name) {
        if (name == null) {
            return null;
        }
        for (String extension : EXTENSIONS) {
            File file = new File(directory + name + extension);
            if (file.isFile()) {
                return file.getPath();
            }
        }
        return null;
    }

    public Drawable getDrawable(Resources resources, String name) {
        String path = getResourcePath(name);
        if (path == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    }
}
