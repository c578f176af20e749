package theme;

import app.theme.CustomZipTheme;

/** Told when a custom zip theme finished loading its files, or could not. */
public interface ThemeLoadListener {
    void onLoaded(CustomZipTheme skin);

    void onLoadFailed();
}
