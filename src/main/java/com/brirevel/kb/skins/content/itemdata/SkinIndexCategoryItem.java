package com.brirevel.kb.skins.content.itemdata;

import java.util.ArrayList;
import java.util.List;

/** One category row of the skin store's home list with its skins, as the server sends it. */
public class SkinIndexCategoryItem {
    public String id;
    public String name;
    public List<SkinItem> list = new ArrayList<>();
}
