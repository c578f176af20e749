package model;

/**
 * One chip of the emoji search: an emoji, a sticker (isSticker) or a suggested word (isWord).
 * type 1 marks a text-art (kaomoji) result.
 */
public class EmojiSearchItem {
    public String text;
    public int type;
    public boolean isWord;
    public boolean isSticker;
}
