package listener;

import app.theme.CustomZipTheme;
import app.theme.ThemeManager;
import appcontext.AppContextHolder;
import theme.ThemeLoadListener;

/**
 * Set on a zip skin whose candidate or keyboard-panel background was not loaded yet: once the
 * skin has loaded, the current theme is applied again so that those views take the backgrounds.
 */
public final class ThemeReapplyListener implements ThemeLoadListener {
    @Override
    public void onLoaded(CustomZipTheme skin) {
        ThemeManager.getInstance().applyCurrentTheme(AppContextHolder.getContext());
    }

    @Override
    public void onLoadFailed() {
        // Nothing loaded: the views keep the backgrounds they show.
    }
}
