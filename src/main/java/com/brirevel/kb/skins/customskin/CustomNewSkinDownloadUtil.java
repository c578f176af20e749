package com.brirevel.kb.skins.customskin;

import com.brirevel.kb.skins.data.SkinDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The downloaded custom skins: one folder per skin id under SkinDataUtil's custom-skin path. */
public final class CustomNewSkinDownloadUtil {
    private CustomNewSkinDownloadUtil() {
    }

    public static List<String> getSkinIds() {
        List<String> ids = new ArrayList<>();
        File[] dirs = new File(SkinDataUtil.getCustomSkinPath()).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                ids.add(dir.getName());
            }
        }
        return ids;
    }
}
