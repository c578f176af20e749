/*
 * Toolbar entry whose tap, handled in onClick, passes a chain of guards before opening the
 * mushroom panel. It stops early without an InputViewSwitcher or a provisioned device. On a flip
 * large screen it shows a toast and sends statistics, and outside the typing mode it only sends
 * key code -16. Past those guards it updates guide, font-size and red-point state in preferences
 * and RedPointManager. It then either hides the candidate control view while an order is showing,
 * or dismisses the candidate view and sends key codes -16 and -20.
 */
package app.candidate.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardModeState;
import app.dorritec.KeyboardActionListener;
import app.prefs.process.PrefUtils;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.upgrade.UpgradeVersionManager;
import app.util.ViewUtil;

import com.config.KeyboardFlavorConfig;
import com.brirevel.kb.R;
import com.brirevel.kb.common.redpoint.RedPointManager;
import com.brirevel.kb.common.statistic.EventLogger;
import com.brirevel.kb.common.statistic.StatisticEvent;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.inputview.candidate.guide.DownloadSkinGuideMgr;
import com.brirevel.kb.popupwindow.update.UpdateInfoBean;
import com.brirevel.kb.util.FlipDeviceUtil;
import com.brirevel.kb.util.ToastHelper;

import minovik.MinovikUtils;
import provision.DeviceProvisionChecker;
import keys.PrefKeys;
import tint.TintedDrawable;
import update.AppUpdateOffer;

public final class MushroomItem extends ToolbarMenuItem {

    public MushroomItem() {
        super();
        this.overrideKey = "candidate_mushroom";
    }

    /**
     * Any early return leaves every preference and red point untouched.
     */
    private void onClick(View v, KeyboardActionListener listener, boolean isLongPress) {
        InputViewSwitcher inputViewSwitcher = InputViewSwitcher.instance;
        if (inputViewSwitcher == null) {
            return;
        }
        if (!DeviceProvisionChecker.isDeviceProvisioned()) {
            return;
        }
        // On a flip large screen the tap only shows a toast and sends the two flip statistics; the
        // clipboard popup stays open.
        if (FlipDeviceUtil.isFlipLargeScreen()) {
            ToastHelper.getInstance().show(R.string.flip_device_toast_tips, 0);
            StatisticEvent flipClickEvent = new StatisticEvent(201419);
            flipClickEvent.put("mushroom click", "from");
            flipClickEvent.send();
            StatisticEvent flipModeEvent = new StatisticEvent(201416);
            flipModeEvent.put(Boolean.TRUE, "isFlip");
            flipModeEvent.send();
            return;
        }
        inputViewSwitcher.hideClipboardPopup(false);
        final boolean isToolBarShowing = inputViewSwitcher.isModeActive(InputViewSwitcher.MODE_TYPING);
        if (!isToolBarShowing) {
            // emulate click upbar
            listener.onCodeInput(-16, -1, -1, false);
            listener.onReleaseKey(-16, false);
            return;
        }
        // 向统计打点
        if (isUnavailable()) {
            // The guide event is logged only when the item is unavailable and the download skin
            // guide is ready.
            if (DownloadSkinGuideMgr.Companion.getInstance().isGuideReady()) {
                EventLogger.logEvent(201060,
                        DownloadSkinGuideMgr.Companion.getInstance().getGuideKey() + "\uff5c1");
            }
        }
        // The font-size red point is retired over two taps made while the keyboard is not shown.
        // The first tap raises a stored count of 0 to 1, and a later tap with a count of 1 or more
        // sets the flag to false. A negative count matches neither branch.
        if (PrefUtils.getBoolean(App.getInstance(), "key_is_show_keyboard_set_font_size_red_point", true) && !KeyboardModeState.isKeyboardShown()) {
            int clickReddotCount = PrefUtils.getInt(0, App.getInstance(), PrefKeys.PREFS_NAME, "key_keyboard_mushroom_set_font_size_red_point_click_count");
            if (clickReddotCount == 0) {
                PrefUtils.putInt(App.getInstance(), clickReddotCount + 1, "key_keyboard_mushroom_set_font_size_red_point_click_count");
            } else if (clickReddotCount >= 1) {
                PrefUtils.putBoolean(App.getInstance(), "key_is_show_keyboard_set_font_size_red_point", false);
            }
        }
        Context context = App.getInstance();
        RedPointManager rp = RedPointManager.instance;
        // The new-item red point is cleared on the first tap that finds it showing. On builds
        // without IS_GP_UPDATE, that tap also marks the latest update as clicked if AppUpdateOffer
        // would show it. The key ends in the update's code, for example
        // key_had_click_mushroom_candidate_item_42 for code 42.
        boolean showNewItemDot = rp.shouldShowRedPoint(context, "candidate_mushroom");
        if (showNewItemDot) {
            rp.clearRedPoint(context, "candidate_mushroom");
            if (!KeyboardFlavorConfig.IS_GP_UPDATE) {
                UpdateInfoBean bean = AppUpdateOffer.getLatestUpdate();
                if (AppUpdateOffer.shouldShow(bean)) {
                    String key = "key_had_click_mushroom_candidate_item_" + bean.code;
                    PrefUtils.putBoolean(context, key, true);
                }
            }
        }

        // While the order is showing, the tap only closes it and returns to the typing mode,
        // without reporting or sending keys.
        if (MinovikUtils.isOrderShowing()) {
            inputViewSwitcher.candidateView.candidateControlView.hide();
            inputViewSwitcher.applyMode(InputViewSwitcher.MODE_TYPING, true);
        } else {
            // Clears the stored red point value for this item before the panel is opened.
            PrefUtils.putString(inputViewSwitcher.ime, "red_point_candidate_mushroom", "");
            StatisticHelper.report(100167, null);
            StatisticEvent flipModeEvent = new StatisticEvent(201416);
            flipModeEvent.put(Boolean.FALSE, "isFlip");
            flipModeEvent.send();

            // The candidate view is dismissed before the keys are sent, and only when both the IME
            // and the candidate view exist.
            if (inputViewSwitcher.ime != null && inputViewSwitcher.candidateView != null) {
                inputViewSwitcher.candidateView.dismiss();
            }
            // emulate click upbar
            listener.onCodeInput(-16, -1, -1, false);
            listener.onReleaseKey(-16, false);

            // emulate mushroom button
            listener.onCodeInput(-20, 0, 0, false);
            listener.onReleaseKey(-20, false);

            // The upgrade statistic is reported after both key pairs, only when an upgrade is
            // pending.
            if (UpgradeVersionManager.INSTANCE.shouldUpgrade()) {
                StatisticHelper.report(101317, null);
            }
        }
    }

    @Override
    public void onToolbarAction(View v, KeyboardActionListener listener, boolean isLongPress) {
        // Every tap is handled the same way, whether or not it is a long press.
        onClick(v, listener, isLongPress);
    }


    @Override
    public Drawable getThemedDrawable(ThemeConfig skin, Context context, String colorKey) {
        // tinted
        Drawable typedDrawable = null;
        // A null skin falls back to the current theme; with no theme at all, the plain setting
        // image is returned.
        if (skin == null) skin = ThemeManager.getInstance().currentTheme;
        if (skin != null) {
            typedDrawable = skin.getDrawable("candidate", "candidate_icon_setting");
        }

        if (typedDrawable == null && skin != null) {
            ColorStateList tintSrc = skin.getColorStateList("candidate", colorKey);
            if (tintSrc != null) {
                TintedDrawable tdArrow = new TintedDrawable(context.getResources().getDrawable(R.drawable.skin_dynamic_miui_candidate_icon_setting), tintSrc);
                tdArrow.highlighted = highlighted;
                typedDrawable = tdArrow;
            }
        }
        if (typedDrawable == null) {
            typedDrawable = context.getResources().getDrawable(R.drawable.skin_dynamic_miui_candidate_icon_setting);
        } else if (isLargeScreen(context) && !(skin instanceof DefaultTheme)) {
            // Reached only for a theme image or tinted image on a large screen outside a
            // DefaultTheme. With an intrinsic height of 0, height stays 0 and nothing is scaled.
            int orgHeight = typedDrawable.getIntrinsicHeight();
            int height = 0;
            if (orgHeight != 0) {
                height = (int) (orgHeight * iconScale);
                typedDrawable = ViewUtil.scaleDrawable(typedDrawable, height, height);
            }
        }
        return typedDrawable;
    }

    @Override
    public Drawable getIconDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.skin_dynamic_miui_candidate_icon_setting);
    }
}
