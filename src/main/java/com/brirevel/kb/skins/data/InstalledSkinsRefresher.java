package com.brirevel.kb.skins.data;

/** Refreshes the installed-skin lists the theme screens read (apk skins and stickers). */
public final class InstalledSkinsRefresher {
    private static final InstalledSkinsRefresher INSTANCE = new InstalledSkinsRefresher();

    public static InstalledSkinsRefresher getInstance() {
        return INSTANCE;
    }

    public void update() {
        ApkSkinProvider.instance.reload();
        SkinDataManager.getInstance().reload();
    }
}
