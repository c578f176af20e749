/*
 * Toolbar entry that closes the candidate area. A tap closes the clipboard popup, reports a
 * statistic and sends a press and release of key code -22 through the KeyboardActionListener. Its
 * icon is looked up in the theme, then tinted, then plain. A theme image or tinted icon is scaled
 * by iconScale on large screens unless the theme is a DefaultTheme. Every event passed to onEvent
 * is ignored.
 */
package app.candidate.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.candidate.control.InputViewSwitcher;
import app.dorritec.KeyboardActionListener;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.ViewUtil;

import com.brirevel.kb.EventListener;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;

import tint.TintedDrawable;

public final class CandidateCloseItem extends ToolbarMenuItem {
    public CandidateCloseItem() {
        // Passes -1 for the three resource ids; the icon shown comes from the overridden
        // getIconDrawable instead.
        super(-1, -1, -1, "candidateClose");
        this.overrideKey = "candidate_settings";
    }

    @Override
    public final void onToolbarAction(View view, KeyboardActionListener keyboardListener, boolean z) {
        InputViewSwitcher.instance.hideClipboardPopup(false);
        StatisticHelper.report(100103, null);
        keyboardListener.onCodeInput(-22, 0, 0, false);
        keyboardListener.onReleaseKey(-22, false);
    }

    /**
     * Lookup order: the theme's "candidate_icon_down" image, then the built-in icon tinted with
     * the theme's color list for colorKey, then the plain built-in icon. A null theme falls back to the
     * current theme.
     */
    @Override
    public final Drawable getThemedDrawable(ThemeConfig theme, Context context, String colorKey) {
        ThemeConfig themeConfig = theme == null ? ThemeManager.getInstance().currentTheme : theme;
        Drawable drawable = null;
        if (themeConfig != null) {
            drawable = themeConfig.getDrawable("candidate", "candidate_icon_down");
        }
        if (drawable == null && themeConfig != null) {
            ColorStateList colorStateList = themeConfig.getColorStateList("candidate", colorKey);
            if (colorStateList != null) {
                TintedDrawable tintedDrawable = new TintedDrawable(getIconDrawable(context), colorStateList);
                tintedDrawable.highlighted = this.highlighted;
                drawable = tintedDrawable;
            }
        }
        // The plain fallback is never scaled; only a theme image or a tinted icon is.
        if (drawable == null) {
            drawable = getIconDrawable(context);
        } else if (isLargeScreen(context) && !(themeConfig instanceof DefaultTheme)) {
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // A zero intrinsic height skips scaling, which would otherwise produce a 0 by 0 icon.
            if (intrinsicHeight != 0) {
                // Width and height are both taken from the height, so the result is square. A
                // 48-pixel icon with an iconScale of 1.25 becomes 60 by 60, and the cast drops any
                // fraction.
                int iconSize = (int) (intrinsicHeight * this.iconScale);
                drawable = ViewUtil.scaleDrawable(drawable, iconSize, iconSize);
            }
        }
        return drawable;
    }

    @Override
    public final Drawable getIconDrawable(Context context) {
        // Returns icn_arrow_down whatever the screen size or theme.
        if (isLargeScreen(context)) {
            return context.getResources().getDrawable(R.drawable.icn_arrow_down);
        }
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        if ((theme instanceof DefaultTheme) && ((DefaultTheme) theme).isWhiteTheme) {
            return context.getResources().getDrawable(R.drawable.icn_arrow_down);
        }
        return context.getResources().getDrawable(R.drawable.icn_arrow_down);
    }

    @Override
    public final void onEvent(EventListener.EventType eventType) {
    }
}
