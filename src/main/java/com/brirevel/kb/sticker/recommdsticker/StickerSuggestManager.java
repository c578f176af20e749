package com.brirevel.kb.sticker.recommdsticker;

/**
 * The sticker suggestion's red point: it shows while a recommended pack is there that the user
 * has not opened yet. emojiClicked caches that state for the current pack (null: not read yet).
 */
public final class StickerSuggestManager {
    private static final StickerSuggestManager INSTANCE = new StickerSuggestManager();

    public Boolean emojiClicked;

    private StickerSuggestManager() {
    }

    public static StickerSuggestManager getInstance() {
        return INSTANCE;
    }

    public boolean shouldShowRedPoint() {
        return !Boolean.TRUE.equals(emojiClicked) && RecommendStickerManager.getInstance().hasNewRecommend();
    }
}
