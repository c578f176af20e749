package floating.drag;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;
import app.input.GlobalState;
import app.prefs.process.PrefUtils;

import com.brirevel.kb.LatinIME;
import com.brirevel.kb.inputview.floating.FloatingKbdShell;

/**
 * The draggable keyboard (KeyboardModeState mode 2): the keyboard sits in a shell that the user
 * drags by its handle (DragTouchListener), resizes by its corners (the Snap*TouchListeners, through
 * handleTouch) and drops into the bottom zone to dock it again. Whether it is on is kept per
 * orientation in the preferences; its position and scale are kept too.
 */
public final class DragKeyboardController {
    private static final String KEY_ENABLED = "key_drag_keyboard_enabled";
    private static final String KEY_X = "key_drag_keyboard_x";
    private static final String KEY_Y = "key_drag_keyboard_y";
    private static final String KEY_SCALE = "key_drag_keyboard_scale";
    private static final float MIN_SCALE = 0.5f;
    private static final float MAX_SCALE = 1.0f;
    private static final float DEFAULT_SCALE = 0.8f;
    private static final DragKeyboardController INSTANCE = new DragKeyboardController();

    /** The views the input view hands over while the draggable keyboard is shown. */
    public FloatingKbdShell kbdShell;
    public ViewGroup parentView;
    public View keyboardView;
    public View layoutView;
    public View dragView;
    public View hintView;
    public View snapHint;
    public final ArrayList<DragCallback> dragCallbacks = new ArrayList<>();

    /** Drag state, written by DragTouchListener. */
    public float downX;
    public float downY;
    public float startX;
    public float startY;
    public boolean snapping;
    public long pressTime;

    /** The stored on/off state and the key it was read under (it differs per orientation). */
    public boolean storedFlag;
    public String storedKey = "";

    /** The keyboard size in this mode, set by KeyboardHeightManager from getScaleRatio(). */
    public int keyboardWidth;
    public int keyboardHeight;

    private float scale = Float.NaN;
    private float resizeStartScale;

    private DragKeyboardController() {
    }

    public static DragKeyboardController getInstance() {
        if (INSTANCE.storedKey.isEmpty()) {
            Pair<String, Boolean> key = resolveStoredKey();
            INSTANCE.storedKey = key.first;
            INSTANCE.storedFlag = PrefUtils.getBoolean(context(), key.first, INSTANCE.defaultFlag(key.second));
        }
        return INSTANCE;
    }

    private static Context context() {
        return GlobalState.appContext;
    }

    /** The preference key of the on/off state for the current orientation, with its default. */
    public static Pair<String, Boolean> resolveStoredKey() {
        boolean landscape = context().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        return new Pair<>(landscape ? KEY_ENABLED + "_land" : KEY_ENABLED, false);
    }

    /** The stored default, used when nothing was saved yet. */
    public boolean defaultFlag(boolean flag) {
        return flag;
    }

    public boolean isEnabled() {
        return storedFlag;
    }

    /**
     * Turns the draggable keyboard on or off, stores it and rebuilds the input view. With
     * keepSymbolMode the keyboard shown (letters or symbols) is kept.
     */
    public void setEnabled(boolean enabled, boolean keepSymbolMode) {
        storedKey = resolveStoredKey().first;
        storedFlag = enabled;
        PrefUtils.putBoolean(context(), storedKey, enabled);
        applyState(enabled, keepSymbolMode);
    }

    /** Rebuilds the input view for the state (with or without the shell) and its keyboard. */
    public void applyState(boolean enabled, final boolean keepSymbolMode) {
        if (!enabled) {
            snapping = false;
        }
        LatinIME ime = InputViewSwitcher.instance.ime;
        if (ime == null) {
            return;
        }
        // The keyboard's size follows the mode: recomputed on the rebuild, which is posted so it
        // runs after KeyboardModeState has recorded the new mode.
        KeyboardHeightManager.markDirty();
        new android.os.Handler(android.os.Looper.getMainLooper()).post(() -> {
            // The shell goes with the old input view, after the drag that docked it has ended on it.
            if (!enabled) {
                kbdShell = null;
            }
            if (keepSymbolMode) {
                // The keyboard moves into (or out of) its movable shell, so the input view is built again.
                ime.setInputView(ime.onCreateInputView());
                ime.reloadKeyboard();
            } else {
                ime.restartInputView();
            }
        });
    }

    /**
     * Hands over the shell holding the keyboard and the parent it moves in, and puts the shell
     * where the user left it (or bottom-centre the first time) once the parent is laid out.
     */
    public void attach(FloatingKbdShell shell, ViewGroup parent, View keyboard) {
        kbdShell = shell;
        parentView = parent;
        keyboardView = keyboard;
        layoutView = parent;
        parent.post(() -> {
            moveX(PrefUtils.getFloat(context(), KEY_X, (parent.getWidth() - shell.getWidth()) / 2f));
            moveY(PrefUtils.getFloat(context(), KEY_Y, parent.getHeight() - shell.getHeight()));
        });
    }

    /** Keeps the shell at least offset px above the parent's bottom, where a banner shows. */
    public void setBottomOffset(int offset, boolean animate) {
        if (kbdShell == null || parentView == null) {
            return;
        }
        float maxY = parentView.getHeight() - kbdShell.getHeight() - offset;
        if (kbdShell.getY() > maxY) {
            if (animate) {
                kbdShell.animate().y(Math.max(0f, maxY)).setDuration(200L).start();
            } else {
                moveY(maxY);
            }
        }
    }

    /** The keyboard's scale in this mode (0.5 to 1 of the docked size). */
    public float getScaleRatio() {
        if (Float.isNaN(scale)) {
            scale = PrefUtils.getFloat(context(), KEY_SCALE, DEFAULT_SCALE);
        }
        return scale;
    }

    /** The shell's position inside the parent. */
    public float currentX() {
        return kbdShell == null ? 0f : kbdShell.getX();
    }

    public float currentY() {
        return kbdShell == null ? 0f : kbdShell.getY();
    }

    /** Moves the shell, kept inside the parent. */
    public void moveX(float x) {
        if (kbdShell != null && parentView != null) {
            kbdShell.setX(clamp(x, 0f, parentView.getWidth() - kbdShell.getWidth()));
        }
    }

    public void moveY(float y) {
        if (kbdShell != null && parentView != null) {
            kbdShell.setY(clamp(y, 0f, parentView.getHeight() - kbdShell.getHeight()));
        }
    }

    public void moveToY(int y) {
        moveY(y);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    /** Stores the shell's position, so the keyboard opens where the user left it. */
    public void updateLayout() {
        if (kbdShell != null) {
            PrefUtils.putFloat(context(), KEY_X, kbdShell.getX());
            PrefUtils.putFloat(context(), KEY_Y, kbdShell.getY());
        }
    }

    /** After the editor's keyboard pushed the shell up: stores the new position. */
    public void updateAfterKeyboard() {
        updateLayout();
    }

    /** Whether the shell may be moved out of the way of content below it. */
    public boolean canAvoidKeyboard() {
        return storedFlag && kbdShell != null && keyboardView != null;
    }

    /** Animates the dropped shell back fully inside the parent and stores where it ends. */
    public void settle() {
        if (kbdShell == null || parentView == null) {
            return;
        }
        float x = clamp(kbdShell.getX(), 0f, parentView.getWidth() - kbdShell.getWidth());
        float y = clamp(kbdShell.getY(), 0f, parentView.getHeight() - kbdShell.getHeight());
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(kbdShell,
                PropertyValuesHolder.ofFloat(View.X, x), PropertyValuesHolder.ofFloat(View.Y, y));
        animator.setDuration(200L);
        kbdShell.settleAnimator = animator;
        animator.start();
        PrefUtils.putFloat(context(), KEY_X, x);
        PrefUtils.putFloat(context(), KEY_Y, y);
    }

    /**
     * A corner handle's touch: dragging it resizes the keyboard. The flags tell which edges the
     * corner moves; a left or top edge grows the keyboard when moved left or up. The new scale is
     * stored and the keyboard rebuilt when the finger lifts.
     */
    public static boolean handleTouch(DragKeyboardController config, MotionEvent e, boolean left, boolean top,
                                      boolean right, boolean bottom) {
        if (config.kbdShell == null || config.parentView == null || config.parentView.getWidth() == 0) {
            return false;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                config.downX = e.getRawX();
                config.downY = e.getRawY();
                config.resizeStartScale = config.getScaleRatio();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = e.getRawX() - config.downX;
                float dy = e.getRawY() - config.downY;
                float grow = (left ? -dx : right ? dx : 0f) + (top ? -dy : bottom ? dy : 0f);
                config.scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE,
                        config.resizeStartScale + grow / config.parentView.getWidth()));
                config.kbdShell.setScaleX(config.scale / config.resizeStartScale);
                config.kbdShell.setScaleY(config.scale / config.resizeStartScale);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                config.kbdShell.setScaleX(1f);
                config.kbdShell.setScaleY(1f);
                PrefUtils.putFloat(context(), KEY_SCALE, config.getScaleRatio());
                config.applyState(config.storedFlag, true);
                return true;
            default:
                return true;
        }
    }
}
