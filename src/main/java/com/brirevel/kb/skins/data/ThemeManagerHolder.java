package com.brirevel.kb.skins.data;

/** Refreshes the installed-skin lists the theme screens read (apk skins and stickers). */
public final class ThemeManagerHolder {
    private static final ThemeManagerHolder INSTANCE = new ThemeManagerHolder();

    public static ThemeManagerHolder getInstance() {
        return INSTANCE;
    }

    public void update() {
        ApkSkinProvider.instance.reload();
        SkinDataManager.getInstance().reload();
    }
}
