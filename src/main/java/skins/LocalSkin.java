package skins;

import app.path.ThemePaths;

/** A theme kept as files in the app's theme folder (ThemePaths), applied as a file theme (type 2). */
public class LocalSkin extends GallerySkin {
    public LocalSkin(String skinId) {
        super(skinId);
    }

    @Override
    protected int getThemeType() {
        return 2;
    }

    @Override
    public String getSkinDir() {
        return ThemePaths.getThemePath(id);
    }
}
