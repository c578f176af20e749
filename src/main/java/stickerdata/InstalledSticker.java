package stickerdata;

/** A sticker pack the user has: its package name and the folder its images are in. */
public class InstalledSticker {
    public final String path;
    public final String packageName;

    public InstalledSticker(String path, String packageName) {
        this.path = path;
        this.packageName = packageName;
    }
}
