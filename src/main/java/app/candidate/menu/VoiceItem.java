/*
 * Toolbar entry for voice input. isUnavailable combines scene, support, package, IME,
 * password-field and enabled checks from VoiceImeUtils and VoiceAvailability. A tap that is not
 * throttled closes the clipboard popup, may send key code -16, and reports a statistic. It starts
 * voice recognition through VoiceSDKManager only if the typing mode is active when checked a
 * second time. The icon follows the shared theme-image, tint, plain lookup with the theme's voice
 * image, and isVoiceVisible decides visibility from the theme's images.
 */
package app.candidate.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.dorritec.KeyboardActionListener;
import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.ViewUtil;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.R;
import com.brirevel.kb.common.statistic.StatisticHelper;
import com.brirevel.kb.util.ClickThrottle;
import com.brirevel.kb.voice.VoiceImeUtils;
import com.brirevel.kb.voice.VoiceSDKManager;

import cps.CpsEligibility;
import tint.TintedDrawable;
import availability.VoiceAvailability;

public final class VoiceItem extends ToolbarMenuItem {
    public VoiceItem() {
        super(R.string.item_text_voice, R.drawable.miui_icn_voice_menu, R.drawable.miui_icn_voice_toolbar, "voice");
        this.overrideKey = "candidate_voice";
    }

    /**
     * Returns false only when every check passes: voice is not blocked for the scene and is
     * supported; the package is not excluded; another IME is enabled; there is no IME or the input type
     * is not a password type; and voice is enabled. Every other case returns true.
     */
    @Override
    public final boolean isUnavailable() {
        boolean isVoiceBlockedForScene = VoiceImeUtils.isVoiceBlockedForScene();
        boolean unavailable = true;
        if (!isVoiceBlockedForScene && VoiceAvailability.isSupported(App.getInstance())) {
            // Reached only when voice is not blocked for the scene and is supported.
            InputViewSwitcher switcher = InputViewSwitcher.instance;
            if (!VoiceAvailability.isPackageExcluded(switcher.getCurrentPackageName())
                    && VoiceImeUtils.hasOtherEnabledIme(switcher.ime)) {
                LatinIME ime = switcher.ime;
                // A null ime skips the password check; otherwise the check reads inputType from
                // getCurrentInputEditorInfo.
                if ((ime == null
                        || !com.android.inputmethod.latin.utils.InputTypeUtils.isPasswordInputType(ime.getCurrentInputEditorInfo().inputType))
                        && VoiceAvailability.isEnabled(App.getInstance())) {
                    unavailable = false;
                }
            }
        }
        return unavailable;
    }

    @Override
    public final void onToolbarAction(View view, KeyboardActionListener keyboardListener, boolean z) {
        if (ClickThrottle.isThrottled()) {
            return;
        }

        InputViewSwitcher switcher = InputViewSwitcher.instance;
        switcher.hideClipboardPopup(false);
        boolean active = switcher.isModeActive(InputViewSwitcher.MODE_TYPING);
        // Unlike the other items, this first key pair does not return, and the tap goes on to
        // report and check the mode again.
        if (!active) {
            keyboardListener.onCodeInput(-16, -1, -1, false);
            keyboardListener.onReleaseKey(-16, false);
        }

        StatisticHelper.report(100399, null);

        if (!CpsEligibility.isEligible()) {
            VoiceSDKManager.getInstance();
        }

        // The mode is read again after the first key pair, so recognition starts in the same tap
        // if the typing mode is active by now. Otherwise the -16 pair is sent a second time and
        // recognition does not start.
        active = switcher.isModeActive(InputViewSwitcher.MODE_TYPING);
        if (!active) {
            keyboardListener.onCodeInput(-16, -1, -1, false);
            keyboardListener.onReleaseKey(-16, false);
        } else {
            VoiceSDKManager voiceManager = VoiceSDKManager.getInstance();
            voiceManager.startVoiceRecognition(0, false);
        }
    }

    @Override
    public final Drawable getThemedDrawable(ThemeConfig theme, Context context, String colorKey) {
        ThemeConfig themeConfig = theme == null ? ThemeManager.getInstance().currentTheme : theme;
        Drawable drawable = null;
        if (themeConfig != null) {
            drawable = themeConfig.getDrawable("candidate", "candidate_icon_voice");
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
            if (intrinsicHeight != 0) {
                int iconSize = (int) (this.iconScale * intrinsicHeight);
                drawable = ViewUtil.scaleDrawable(drawable, iconSize, iconSize);
            }
        }
        return drawable;
    }

    /**
     * Returns true when the skin has no candidate_icon_down image or has a candidate_icon_voice
     * image. Returns false for a null skin or one with a down image but no voice image. For
     * example, a skin with both images gives true, and a skin with only the down image gives
     * false.
     */
    public static boolean isVoiceVisible(ThemeConfig skin) {
        if (skin != null) {
            Drawable drawable = skin.getDrawable("candidate", "candidate_icon_voice");
            if (skin.getDrawable("candidate", "candidate_icon_down") == null || drawable != null) {
                return true;
            }
        }
        return false;
    }
}
