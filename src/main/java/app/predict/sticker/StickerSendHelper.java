package app.predict.sticker;

import java.util.Locale;

/** How a sticker of a zip pack is sent: which entry, and as what. */
public final class StickerSendHelper {
    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_FILE = 1;
    public static final int TYPE_GIF = 2;

    private StickerSendHelper() {
    }

    /**
     * The pack entry of a sticker: its base name ("sticker12") with the pack's sticker type as
     * extension, the form the pack stores every sticker in ("sticker12.png"), whatever the target
     * app (packageName) is.
     */
    public static String resolveFileName(String baseName, String suffix, String packageName) {
        return baseName + "." + suffix;
    }

    /** TYPE_GIF for a .gif entry, TYPE_IMAGE for .png/.jpg/.jpeg/.webp, TYPE_FILE for anything else. */
    public static int getSendType(String fileName) {
        String name = fileName == null ? "" : fileName.toLowerCase(Locale.ROOT);
        if (name.endsWith(".gif")) {
            return TYPE_GIF;
        }
        if (name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".webp")) {
            return TYPE_IMAGE;
        }
        return TYPE_FILE;
    }
}
