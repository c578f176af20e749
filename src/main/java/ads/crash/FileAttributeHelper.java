package ads.crash;

import java.io.File;

/** Applies a zip entry's DOS attributes to an extracted file. */
public final class FileAttributeHelper {
    private FileAttributeHelper() {
    }

    /** The read-only attribute: the extracted file is made read-only. */
    public static void applyAttribute(File file) {
        file.setReadOnly();
    }
}
