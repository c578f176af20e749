package com.brirevel.kb.skins.data;

import java.io.File;

import app.AppHolder;
import com.brirevel.kb.common.util.ExternalStrageUtil;
import skinsource.SkinDataSource;

/**
 * Where downloaded skins are kept: each skin is a folder named by its id (its zip beside it), in
 * the app's own skin folder, the gallery's, external storage's or the custom skins' folder.
 */
public final class SkinDataUtil {
    public static final SkinDataSource skinDataSource = new SkinDataSource(AppHolder.getApplication());

    private SkinDataUtil() {
    }

    public static String getSkinPath() {
        return new File(AppHolder.getApplication().getFilesDir(), "skins").getPath() + File.separator;
    }

    public static String getGallerySkinPath() {
        return ExternalStrageUtil.getExternalFilesPath(AppHolder.getApplication(), "gallery" + File.separator + "skins") + File.separator;
    }

    public static String getExternalSkinPath() {
        return ExternalStrageUtil.getExternalFilesPath(AppHolder.getApplication(), "skins") + File.separator;
    }

    public static String getCustomSkinPath() {
        return ExternalStrageUtil.getExternalFilesPath(AppHolder.getApplication(), "custom_skins") + File.separator;
    }

    /** The file name of a downloaded skin, made of its id and title. */
    public static String getFileName(String id, String title) {
        return (id + "_" + title).replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }
}
