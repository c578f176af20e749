package app.path;

import java.io.File;

import app.input.GlobalState;
import com.brirevel.kb.common.util.ExternalStrageUtil;

/** Where downloaded file themes are unpacked: one directory per theme id. */
public final class ThemePaths {
    private ThemePaths() {
    }

    public static String getThemePath(String themeId) {
        return new File(ExternalStrageUtil.getFileDir(GlobalState.appContext, "theme"), themeId).getPath();
    }
}
