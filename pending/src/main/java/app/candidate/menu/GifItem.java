/*
 * Toolbar entry for the GIF panel. A tap that is not throttled closes the clipboard popup and then
 * takes one of three paths through InputViewSwitcher and the KeyboardActionListener. Outside mode
 * 0 it only sends key code -16. While MinovikUtils reports an order showing, it hides the
 * candidate control view and returns to mode 0. Otherwise it opens GifPanel and sends key code -16
 * and then -24. The icon is the theme's sticker image if there is one, then the built-in icon
 * tinted by the theme, then the plain built-in icon.
 */
package app.candidate.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.candidate.control.InputViewSwitcher;
import app.dorritec.KeyboardActionListener;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;

import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.inputview.convenient.gif.GifPanel;
import com.brirevel.kb.util.ClickThrottle;

import minovik.MinovikUtils;
import tint.TintedDrawable;

public final class GifItem extends ToolbarMenuItem {
    public GifItem() {
        super(R.string.item_text_mushroom_gif, R.drawable.gif_candidate_icon, R.drawable.gif_candidate_icon, "gif");
        this.overrideKey = "candidate_gif";
    }

    @Override
    public final void onToolbarAction(View view, KeyboardActionListener keyboardListener, boolean z) {
        // Repeated taps inside the throttle window are dropped before any state changes.
        if (ClickThrottle.isThrottled()) {
            return;
        }
        InputViewSwitcher switcher = InputViewSwitcher.instance;
        switcher.hideClipboardPopup(false);
        boolean active = switcher.isModeActive(0);
        if (!active) {
            // Each emulated key is a press followed by its release, so the listener never sees a
            // press without a matching release.
            keyboardListener.onCodeInput(-16, -1, -1, false);
            keyboardListener.onReleaseKey(-16, false);
            return;
        }
        if (MinovikUtils.isOrderShowing()) {
            switcher.candidateView.candidateControlView.hide();
            switcher.applyMode(0, true);
            // Returns without opening the panel, so a tap while the order is showing only restores
            // mode 0.
            return;
        }
        GifPanel.show("toolbar");
        StatisticHelper.report(101390, null);
        // The panel is shown and reported before any key is sent, and the -16 pair always goes out
        // before the -24 pair.
        keyboardListener.onCodeInput(-16, -1, -1, false);
        keyboardListener.onReleaseKey(-16, false);
        keyboardListener.onCodeInput(-24, 0, 0, false);
        keyboardListener.onReleaseKey(-24, false);
    }

    @Override
    public final boolean hasRedPoint(Context context) {
        // The superclass red point is hidden while the order is showing.
        return super.hasRedPoint(context) && !MinovikUtils.isOrderShowing();
    }

    @Override
    public final Drawable getThemedDrawable(ThemeConfig theme, Context context, String str) {
        // A null theme falls back to the current theme; if both are null, only the plain built-in
        // icon is returned.
        ThemeConfig themeConfig = theme == null ? ThemeManager.getInstance().currentTheme : theme;
        Drawable drawable = null;
        if (themeConfig != null) {
            drawable = themeConfig.getDrawable("candidate", "candidate_icon_sticker");
        }
        if (drawable == null && themeConfig != null) {
            ColorStateList colorStateList = themeConfig.getColorStateList("candidate", str);
            if (colorStateList != null) {
                TintedDrawable tintedDrawable = new TintedDrawable(getIconDrawable(context), colorStateList);
                tintedDrawable.highlighted = this.highlighted;
                drawable = tintedDrawable;
            }
        }
        // Unlike the close, emoji and voice items, no large-screen scaling is applied here.
        return drawable == null ? getIconDrawable(context) : drawable;
    }
}
