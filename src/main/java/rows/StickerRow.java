package rows;

import com.brirevel.kb.skins.content.itemdata.StickerItem;

/** One row of the sticker store list: two packs side by side (the second may be missing), each with its placeholder colour resource. */
public class StickerRow {
    public StickerItem firstItem;
    public int firstColor;
    public StickerItem secondItem;
    public int secondColor;
}
