package app.theme;

import android.content.Context;

import app.path.ThemePaths;

/** A theme installed as a plain directory under the themes path. */
public class FileTheme extends BaseTheme {
    public final String themeId;

    public FileTheme(Context context, String themeId) {
        super(context, ThemePaths.getThemePath(themeId));
        this.themeId = themeId;
        this.skinName = themeId;
    }
}
