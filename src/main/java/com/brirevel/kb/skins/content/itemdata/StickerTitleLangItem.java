package com.brirevel.kb.skins.content.itemdata;

/** A sticker pack title in one language. */
public class StickerTitleLangItem {
    public String lang;
    public String name;

    public String getLang() {
        return lang;
    }

    public String getName() {
        return name;
    }
}
