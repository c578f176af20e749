package ads.crash;

import java.io.File;

/** Applies an extracted zip entry's DOS attributes to the file written for it. */
public final class FileAttributeHelper {
    private FileAttributeHelper() {
    }

    /** The read-only attribute: the only one the file system here can hold. */
    public static boolean applyAttribute(File file) {
        return file.setReadOnly();
    }
}
