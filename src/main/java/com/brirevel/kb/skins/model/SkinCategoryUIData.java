package com.brirevel.kb.skins.model;

import com.brirevel.kb.skins.content.itemdata.SkinItem;

import java.util.ArrayList;
import java.util.List;

/** One category of the Themes tab as the skin index server sends it: its name, the name per language and its skins. */
public class SkinCategoryUIData {
    public String category;
    public List<SkinItem.TitleLang> category_i18n = new ArrayList<>();
    public List<SkinItem> list = new ArrayList<>();
}
