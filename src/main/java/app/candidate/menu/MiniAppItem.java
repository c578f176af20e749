/*
 * Toolbar entry for mini apps whose toolbar action does nothing. Its icon is the built-in mini-app
 * image, tinted with the theme's color list for colorKey when the theme has one and untinted
 * otherwise. There is no theme image lookup and no large-screen scaling. The image variant depends
 * on the current theme's black or white check.
 */
package app.candidate.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.dorritec.KeyboardActionListener;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import com.brirevel.kb.R;

import tint.TintedDrawable;

public final class MiniAppItem extends ToolbarMenuItem {

    public MiniAppItem() {
        super(R.string.item_mushroom_mini_app, R.drawable.icn_mini_app_default,
                R.drawable.icn_mini_app_default, "miniApp");
    }

    @Override
    public void onToolbarAction(View v, KeyboardActionListener listener, boolean isLongPress) {
    }


    @Override
    public Drawable getThemedDrawable(ThemeConfig skin, Context context, String colorKey) {
        // tinted
        Drawable typedDrawable = null;
        // A null skin falls back to the current theme; if that is also null, the untinted icon is
        // returned.
        if (skin == null) skin = ThemeManager.getInstance().currentTheme;
        if (skin != null) {
            ColorStateList tintSrc = skin.getColorStateList("candidate", colorKey);
            if (tintSrc != null) {
                TintedDrawable tdArrow = new TintedDrawable(getIconDrawable(context), tintSrc);
                tdArrow.highlighted = highlighted;
                typedDrawable = tdArrow;
            }
        }
        return typedDrawable != null ? typedDrawable : getIconDrawable(context);
    }

    @Override
    public Drawable getIconDrawable(Context context) {
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        boolean blackThemeOf = DefaultTheme.isBlackThemeOf(theme);
        // Both theme checks read the current theme, not the skin passed to getThemedDrawable, so
        // tinting another skin still uses the current theme's image variant.
        if (blackThemeOf || DefaultTheme.isPreffOrWhiteOf(theme)) {
            return context.getResources().getDrawable(R.drawable.icn_mini_app_white_and_black);
        }
        return context.getResources().getDrawable(R.drawable.icn_mini_app_default);
    }
}
