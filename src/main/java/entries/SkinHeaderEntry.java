package entries;

import com.brirevel.kb.skins.content.itemdata.SkinItem;

/** The head row of the skin detail screen: the skin shown with its preview and buttons. */
public class SkinHeaderEntry {
    public SkinItem skin;
}
