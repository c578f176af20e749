/*
 * Toolbar entry that opens emoji input. A tap closes the clipboard popup, sends a press and
 * release of key code -33, logs a statistic and hides suggestions, with no mode check or throttle.
 * The item is marked hidden on the menu and never shows a red point. Its icon lookup matches the
 * close item: the theme's emoji image, then the tinted built-in icon, then the plain icon. The
 * first two are scaled on large screens outside a DefaultTheme.
 */
package app.candidate.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.candidate.control.InputViewSwitcher;
import app.dorritec.KeyboardActionListener;
import app.suggest.SuggestionController;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.ViewUtil;

import com.brirevel.kb.EventListener;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.EventLogger;

import tint.TintedDrawable;

public final class EmojiItem extends ToolbarMenuItem {
    public EmojiItem() {
        super(R.string.item_text_emoji, R.drawable.miui_icn_emoji_toolbar, R.drawable.miui_icn_emoji_toolbar, "emoji");
        this.overrideKey = "candidate_emoji";
        this.visibleOnMenu = false;
    }

    @Override
    public final boolean hasRedPoint(Context context) {
        return false;
    }

    @Override
    public final void onToolbarAction(View view, KeyboardActionListener keyboardListener, boolean z) {
        InputViewSwitcher.instance.hideClipboardPopup(false);
        keyboardListener.onCodeInput(-33, 0, 0, false);
        keyboardListener.onReleaseKey(-33, false);
        EventLogger.logEvent(101428, null);
        // Suggestions are hidden last, after the key pair has been sent and the event logged.
        SuggestionController.hideSuggestion();
    }

    @Override
    public final Drawable getThemedDrawable(ThemeConfig theme, Context context, String colorKey) {
        ThemeConfig themeConfig = theme == null ? ThemeManager.getInstance().currentTheme : theme;
        Drawable drawable = null;
        if (themeConfig != null) {
            drawable = themeConfig.getDrawable("candidate", "candidate_icon_emoji");
        }
        if (drawable == null && themeConfig != null) {
            ColorStateList colorStateList = themeConfig.getColorStateList("candidate", colorKey);
            if (colorStateList != null) {
                TintedDrawable tintedDrawable = new TintedDrawable(getIconDrawable(context), colorStateList);
                tintedDrawable.highlighted = this.highlighted;
                drawable = tintedDrawable;
            }
        }
        if (drawable == null) {
            drawable = getIconDrawable(context);
        } else if (isLargeScreen(context) && !(themeConfig instanceof DefaultTheme)) {
            int intrinsicHeight = drawable.getIntrinsicHeight();
            // A zero height skips scaling. Otherwise, for example, a 40-pixel icon with an
            // iconScale of 1.5 becomes 60 by 60.
            if (intrinsicHeight != 0) {
                int iconSize = (int) (this.iconScale * intrinsicHeight);
                drawable = ViewUtil.scaleDrawable(drawable, iconSize, iconSize);
            }
        }
        return drawable;
    }

    @Override
    public final void onEvent(EventListener.EventType eventType) {
    }
}
