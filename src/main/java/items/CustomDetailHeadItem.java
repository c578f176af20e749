package items;

import com.brirevel.kb.skins.content.itemdata.CustomDownloadItem;

/** The head row of a custom skin's detail: its picture and button; downloaded once its files are in the gallery. */
public class CustomDetailHeadItem {
    public CustomDownloadItem.CustomDownloadSkin skin;
    public boolean downloaded;
}
