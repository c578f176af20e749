package com.brirevel.kb.skins.customskin;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

import app.theme.ThemeConfigurations;
import app.util.BitmapDecoder;

/**
 * Writes a custom skin into its gallery folder: the keyboard background picture (also its preview)
 * under res/drawable and res/xml/config.xml with the editor's key colours, which takes everything else from the
 * built-in theme that suits the picture (light keys on a dark picture, dark keys on a light one).
 */
public class CustomSkinBuilder {
    static final String BACKGROUND_NAME = "skin_keyboard_background";

    public String skinId;
    public boolean isDark;

    // The editor's state, handed over by PreviewKeyboardManager.SkinApplyThread.
    public Bitmap previewBitmap, backgroundBitmap;
    public String skinPath, mainSkinPath, keyConfigPath, tapEffectPath, fontPath, skinName, skinTitle;
    public String boxName, iconName, shareName;
    public int keyboardColor, keyColor, backgroundAlpha, candidateAlpha, themeType, themeVersion, tapEffectValue, fontSize;
    public int iconX, iconY, iconSize, marginA, marginB, marginC, marginD;
    public Integer candidateValue;
    public boolean hasBackground, isBorderless, isBorderlessSkin, isFunctionKeyShown;

    public void writeFiles(Context context, File galleryDir, Bitmap background) {
        File drawableDir = new File(galleryDir, "res/drawable");
        File xmlDir = new File(galleryDir, "res/xml");
        drawableDir.mkdirs();
        xmlDir.mkdirs();
        BitmapDecoder.saveBitmap(background, drawableDir.getPath(), BACKGROUND_NAME + ".png");
        // The picture GallerySkin shows and shares for the skin.
        BitmapDecoder.saveBitmap(previewBitmap, drawableDir.getPath(), "apk_banner_preview.png");
        ThemeConfigurations config = new ThemeConfigurations();
        config.parent = isDark ? "black" : "preff";
        config.version = 1;
        config.modules.put("keyboard", new HashMap<>());
        config.putItem("keyboard", "background", new ThemeConfigurations.ThemeItem("drawable", BACKGROUND_NAME));
        // The key colours chosen in the editor (0: the parent theme's own).
        if (keyboardColor != 0) {
            config.putItem("keyboard", "key_color", new ThemeConfigurations.ThemeItem("color", String.format("#%08X", keyboardColor)));
        }
        if (keyColor != 0) {
            config.putItem("keyboard", "hint_key_color", new ThemeConfigurations.ThemeItem("color", String.format("#%08X", keyColor)));
        }
        config.saveConfig(new File(xmlDir, "config.xml").getPath());
    }
}
