package model;

/**
 * One sticker pack or predicted sticker: its package, and for a prediction the keyword it answers,
 * the image url, the category ("Emoji" ...) and the type (0 = image).
 */
public class StickerInfo {
    public String packageName;
    public String keyword;
    public String url;
    public String category;
    public int type;
}
