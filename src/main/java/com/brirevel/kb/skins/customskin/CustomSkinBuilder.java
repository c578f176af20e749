package com.brirevel.kb.skins.customskin;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.HashMap;

import app.theme.ThemeConfigurations;
import app.util.BitmapDecoder;

/**
 * Writes a custom skin into its gallery folder: the keyboard background picture (also its preview)
 * under res/drawable and res/xml/config.xml, which takes everything else from the built-in theme that suits the
 * picture (light keys on a dark picture, dark keys on a light one).
 */
public class CustomSkinBuilder {
    static final String BACKGROUND_NAME = "skin_keyboard_background";

    public String skinId;
    public boolean isDark;

    public void writeFiles(Context context, File galleryDir, Bitmap background) {
        File drawableDir = new File(galleryDir, "res/drawable");
        File xmlDir = new File(galleryDir, "res/xml");
        drawableDir.mkdirs();
        xmlDir.mkdirs();
        BitmapDecoder.saveBitmap(background, drawableDir.getPath(), BACKGROUND_NAME + ".png");
        // The picture GallerySkin shows and shares for the skin.
        BitmapDecoder.saveBitmap(background, drawableDir.getPath(), "apk_banner_preview.png");
        ThemeConfigurations config = new ThemeConfigurations();
        config.parent = isDark ? "black" : "preff";
        config.version = 1;
        config.modules.put("keyboard", new HashMap<>());
        config.putItem("keyboard", "background", new ThemeConfigurations.ThemeItem("drawable", BACKGROUND_NAME));
        config.saveConfig(new File(xmlDir, "config.xml").getPath());
    }
}
