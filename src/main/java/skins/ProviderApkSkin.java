package skins;

import app.skin.ApkSkin;

/** A skin APK found installed by ApkSkinProvider; deleting it uninstalls the package. */
public class ProviderApkSkin extends ApkSkin {
    public ProviderApkSkin(String packageName, String skinName) {
        super(packageName, skinName);
    }
}
