package model;

import stickerdata.InstalledSticker;

/** A sticker pack downloaded from the store and unpacked into the app's files. */
public class LocalStickerItem extends InstalledSticker {
    public LocalStickerItem(String path, String packageName) {
        super(path, packageName);
    }
}
