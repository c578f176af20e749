/*
 * Turns off the one-handed keyboard when the layout changes to a non-pad state under certain
 * keyboard modes. It clears both the manager's open flag and the stored preference.
 */
package app.candidate.control;

import app.App;
import app.input.GlobalState;
import app.keyboard.controls.OneHandedManager;
import app.keyboard.controls.OneHandedState;
import app.prefs.process.PrefUtils;

import com.brirevel.kb.util.FlipDeviceUtil;
import com.brirevel.kb.util.FoldableDeviceUtil;

/**
 * 单手模式调整
 */
public final class OneHandedModeCallback implements FoldableDeviceUtil.LayoutChangeListener {

    @Override
    public final void onPadStateChanged(boolean isPad) {
        OneHandedState mOneHand = OneHandedManager.listener;
        // 单手键盘已打开，且符合当前键盘模式或折叠屏状态，且不是pad模式时关闭单手键盘
        if (PrefUtils.getBoolean(GlobalState.appContext,
                "key_one_handed_keyboard_is_opened", false)
                && ((KeyboardModeState.oneHandedEnabled || FoldableDeviceUtil.isFoldableUnfolded()) &&
                        KeyboardModeState.keyboardMode == 3 ||
                        FlipDeviceUtil.isFlipLargeScreen() ||
                        KeyboardModeState.keyboardMode == 1) &&
                !isPad) {
            OneHandedManager.INSTANCE.setOpened(false);
            PrefUtils.putBoolean(App.getInstance(), "key_one_handed_keyboard_is_opened", false);
        }
    }
}
