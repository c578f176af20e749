package model;

import stickerdata.InstalledSticker;

/** A sticker pack downloaded from the store and unpacked into the app's files. */
public class LocalStickerItem extends InstalledSticker {
    /** The pack's title in the store. */
    public final String title;

    public LocalStickerItem(String path, String packageName, String title) {
        super(path, packageName);
        this.title = title;
    }
}
