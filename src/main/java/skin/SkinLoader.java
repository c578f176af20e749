package skin;

import android.graphics.drawable.Drawable;

import app.theme.StyleResolver;

/**
 * Loads the parts of a theme the keyboard draws first (keyboard and candidate backgrounds) into the
 * theme's cache when the theme is set up, and drops the theme's cached values on release.
 */
public class SkinLoader {
    private final StyleResolver theme;
    private boolean loaded;

    public SkinLoader(StyleResolver theme) {
        this.theme = theme;
    }

    public void load() {
        if (!theme.isReady()) {
            return;
        }
        theme.resolveDrawable("keyboard", "background", true);
        theme.resolveDrawable("candidate", "background", true);
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void release() {
        loaded = false;
        for (StyleResolver.DrawableHolder<Drawable> holder : theme.drawableCache.values()) {
            if (holder != null && holder.value != null) {
                holder.value.setCallback(null);
            }
        }
        theme.drawableCache.clear();
        theme.colorStateCache.clear();
    }
}
