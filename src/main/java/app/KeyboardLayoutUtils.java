package app;

import android.content.Context;
import android.view.ViewGroup;

import app.candidate.control.KeyboardHeightManager;
import app.candidate.control.KeyboardModeState;

import app.theme.DefaultTheme;
import app.theme.ThemeConfig;
import app.theme.ThemeListener;
import app.theme.ThemeManager;

import com.brirevel.kb.common.redpoint.RedPointManager;
import com.brirevel.kb.util.FlipDeviceUtil;
import com.brirevel.kb.util.FoldableDeviceUtil;

import ime.ImeHolder;

public final class KeyboardLayoutUtils {

    public static KeyboardLayoutUtils create() {
        return new KeyboardLayoutUtils();
    }

    /**
     * Clears the red point for pageTag.
     */
    public static void clearRedPoint(Context context, String pageTag) {
        RedPointManager.instance.clearRedPoint(context, pageTag);
    }

    /**
     * Returns keyboardMode, except 1 on a large flip screen, or when the mode is 3 with one-hand
     * mode on or a foldable unfolded. Example: mode 3 with one-hand mode on gives 1; mode 2 on a
     * normal phone gives 2.
     */
    public static int getKeyboardType() {
        return (!KeyboardModeState.oneHandedEnabled && !FoldableDeviceUtil.isFoldableUnfolded()
                || KeyboardModeState.keyboardMode != 3)
                && !FlipDeviceUtil.isFlipLargeScreen() ? KeyboardModeState.keyboardMode : 1;
    }

    /**
     * Registers the listener with the true flag.
     */
    public static void addThemeListener(ThemeListener themeListener) {
        ThemeManager.getInstance().addThemeListener(themeListener, true);
    }

    public static void removeThemeListener(ThemeListener themeListener) {
        ThemeManager.getInstance().removeThemeListener(themeListener);
    }

    /**
     * True only when the current theme is a DefaultTheme.
     */
    public static boolean isDefaultTheme() {
        ThemeConfig theme = ThemeManager.getInstance().currentTheme;
        return theme != null && theme instanceof DefaultTheme;
    }

    /**
     * Sizes the left view to the keyboard width and height. It is skipped when the view or its
     * layout params are missing. requestLayout comes before invalidate so the new size is
     * measured.
     */
    public static void resizeLeftLayout() {
        ImeHolder holder = ImeHolder.instance;
        if (holder.leftView != null) {
            ViewGroup.LayoutParams params = holder.leftView.getLayoutParams();
            if (params != null) {
                params.width = KeyboardHeightManager.getKeyboardWidth(holder.leftView.getContext());
                params.height = KeyboardHeightManager.getKeyboardViewHeight(holder.leftView.getContext());

                holder.leftView.requestLayout();
                holder.leftView.invalidate();
            }
        }
    }

    /**
     * Same as resizeLeftLayout, for the right view.
     */
    public static void resizeRightLayout() {
        ImeHolder holder = ImeHolder.instance;
        if (holder.rightView != null) {
            ViewGroup.LayoutParams params = holder.rightView.getLayoutParams();
            if (params != null) {
                params.width = KeyboardHeightManager.getKeyboardWidth(holder.rightView.getContext());
                params.height = KeyboardHeightManager.getKeyboardViewHeight(holder.rightView.getContext());

                holder.rightView.requestLayout();
                holder.rightView.invalidate();
            }
        }
    }
}
