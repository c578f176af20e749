package com.brirevel.kb.util;

import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;

/**
 * Press feedback for items tapped inside the keyboard panels (stickers, GIFs, search results).
 */
public final class ClickUtils {
    private ClickUtils() {
    }

    /** A keyboard tap vibration and the click sound, each as the system settings allow. */
    public static void playClickFeedback(View view) {
        if (view == null) {
            return;
        }
        view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        view.playSoundEffect(SoundEffectConstants.CLICK);
    }
}
