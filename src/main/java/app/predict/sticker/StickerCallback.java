package app.predict.sticker;

/**
 * Handed to the keyboard's loadSticker/prepareSticker with the sticker file to load; told by
 * whoever loads it.
 */
public interface StickerCallback {
}
