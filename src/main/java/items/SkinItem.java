package items;

import app.skin.ApkSkinInfo;

/** A skin row of the my-box skin list; in edit mode a tap does nothing and a deletable skin shows its delete button. */
public final class SkinItem {
    public final ApkSkinInfo skin;
    public boolean editMode;

    public SkinItem(ApkSkinInfo skin) {
        this.skin = skin;
    }
}
