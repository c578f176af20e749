package app.skin;

import skins.GallerySkin;

/**
 * A theme the user made in the custom skin editor: written to the gallery folder and applied as a
 * custom zip theme (type 5). syncKey is the key of its copy in the user's account, once synced.
 */
public class CustomSkinInfo extends GallerySkin {
    public String syncKey;

    public CustomSkinInfo(String skinId) {
        super(skinId);
    }

    @Override
    protected int getThemeType() {
        return 5;
    }
}
