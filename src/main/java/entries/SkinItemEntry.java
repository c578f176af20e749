package entries;

import com.brirevel.kb.skins.content.itemdata.SkinItem;

/** A skin cell of a skin grid, with the placeholder colour resource shown until its image loads. */
public class SkinItemEntry {
    public SkinItem item;
    public int color;
}
