package stickerguide;

/** State of the sticker guide: whether its red point may show (pref show_sticker_red_point). */
public final class StickerGuide {
    private static final StickerGuide INSTANCE = new StickerGuide();

    public Boolean showStickerRedPoint;

    private StickerGuide() {
    }

    public static StickerGuide getInstance() {
        return INSTANCE;
    }
}
