/*
 * Turns touches into moves of the floating keyboard held by a DragKeyboardController. On down it
 * records the finger's raw position and the keyboard's start position. Each move places the
 * keyboard at start plus finger delta and shows a snap hint while it is in the bottom zone. On
 * release it either settles or calls KeyboardModeState.switchMode, depending on the snap state and
 * timing. DragCallback receivers hear of each move, release and cancel, and every gesture is
 * consumed unless no shell exists.
 */
package floating.drag;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import app.candidate.control.KeyboardModeState;
import app.feedback.FeedbackSoundManager;
import app.input.GlobalState;
import app.prefs.process.PrefUtils;

import com.brirevel.kb.inputview.floating.FloatingKbdShell;
import com.brirevel.kb.util.LayoutUtils;


public final class DragTouchListener implements View.OnTouchListener {
    public final DragKeyboardController owner;

    public DragTouchListener(DragKeyboardController dragController) {
        this.owner = dragController;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        DragKeyboardController config = this.owner;
        // With no shell, the event is left unconsumed.
        if (config.kbdShell == null) {
            return false;
        }
        float rawX = e.getRawX();
        float rawY = e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // These anchors are the finger position in screen coordinates and the keyboard
                // position at touch-down; every MOVE is measured from them.
                config.downX = rawX;
                config.downY = rawY;
                config.startX = config.currentX();
                config.startY = config.currentY();
                FloatingKbdShell kbd = config.kbdShell;
                // Cancels a running settleAnimator before the new drag begins.
                if (kbd.settleAnimator != null) {
                    kbd.settleAnimator.cancel();
                }
                View dragView = DragKeyboardController.getInstance().dragView;
                if (dragView != null) {
                    dragView.setAlpha(1.0F);
                }
                kbd.pressed = true;
                kbd.invalidate();
                if (FloatingFlags.isOptimizeEnabled) {
                    // Reads the preference once and reuses the cached value on later drags.
                    if (FloatingFlags.cachedTextFlag == null) {
                        FloatingFlags.cachedTextFlag =
                                PrefUtils.getBoolean(GlobalState.appContext,
                                        "key_show_floating_kbd_moving_controller_text", true);
                    }
                    Boolean show = FloatingFlags.cachedTextFlag;
                    // A null or true flag fades the hint from 0.35 to 0 over 500 ms, after which
                    // HideViewAnimatorListener hides it. The flag is then stored as false, so this
                    // happens on one drag only.
                    if (show == null || show) {
                        if (config.hintView != null) {
                            ObjectAnimator fade = ObjectAnimator.ofFloat(
                                    config.hintView, "alpha", 0.35f, 0.0f);
                            fade.setDuration(500L);
                            fade.addListener(new HideViewAnimatorListener(config));
                            fade.start();
                        }
                        FloatingFlags.cachedTextFlag = false;
                        PrefUtils.putBoolean(GlobalState.appContext,
                                "key_show_floating_kbd_moving_controller_text", false);
                    }
                }
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = rawX - config.downX;
                float dy = rawY - config.downY;
                // In RTL the horizontal delta is mirrored. Example: down at x 100 with start 20
                // and finger at 130 gives dx 30 and newX 50, while RTL gives newX −10.
                if (LayoutUtils.isRtlLayout()) {
                    dx = -dx;
                }
                float newX = config.startX + dx;
                float newY = config.startY + dy;
                config.moveX(newX);
                config.moveY(newY);
                if (config.parentView != null && config.kbdShell != null &&
                        config.snapHint != null) {
                    // The zone begins one keyboard height above the parent's bottom. Example:
                    // parent bottom 2000 and height 600 mean any newY over 1400 is inside.
                    float bottomSnapY = (float) config.parentView.getBottom() -
                            (float) config.kbdShell.getHeight();
                    if (newY > bottomSnapY) {
                        // Only the first move into the zone records pressTime, pulses the hint (X
                        // scale 0 to 1 around its centre over 300 ms) and plays haptic feedback.
                        if (!config.snapping) {
                            config.snapping = true;
                            config.pressTime = System.currentTimeMillis();
                            ScaleAnimation pulse = new ScaleAnimation(
                                    0.0f, 1.0f, 1.0f, 1.0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f,
                                    Animation.RELATIVE_TO_SELF, 0.5f);
                            pulse.setDuration(300L);
                            config.snapHint.setVisibility(View.VISIBLE);
                            config.snapHint.clearAnimation();
                            config.snapHint.startAnimation(pulse);
                            FeedbackSoundManager.getInstance()
                                    .performHapticFeedback(config.kbdShell);
                        }
                    } else {
                        // Leaving the zone resets snapping and hides the hint.
                        config.snapping = false;
                        config.snapHint.setVisibility(View.GONE);
                        config.snapHint.clearAnimation();
                    }
                }
                if (!config.dragCallbacks.isEmpty()) {
                    for (DragCallback cb : config.dragCallbacks) {
                        cb.onDragMove();
                    }
                }
                return true;

            case MotionEvent.ACTION_UP:
                config.updateLayout();
                if (config.parentView != null && config.kbdShell != null) {
                    if (!config.snapping) {
                        config.settle();
                    } else {
                        config.snapping = false;
                        config.snapHint.setVisibility(View.GONE);
                        config.snapHint.clearAnimation();
                        // pressTime marks entry into the zone, so spending less than 300 ms there
                        // only settles. After that, a keyboard still at or below the zone start
                        // calls switchMode(1, true, false) instead of settling.
                        if (System.currentTimeMillis() - config.pressTime < 300L) {
                            config.settle();
                        } else {
                            float bottomEdge = (float) config.parentView.getBottom() -
                                    (float) config.kbdShell.getHeight();
                            if (config.currentY() >= bottomEdge) {
                                KeyboardModeState.switchMode(1, true, false);
                            } else {
                                config.settle();
                            }
                        }
                    }
                }
                // Both UP and CANCEL end by calling onDragEnded on the shell and then the
                // callbacks: onDragEnd here, onDragCancel below.
                config.kbdShell.onDragEnded();
                if (!config.dragCallbacks.isEmpty()) {
                    for (DragCallback cb : config.dragCallbacks) {
                        cb.onDragEnd();
                    }
                }
                return true;

            case MotionEvent.ACTION_CANCEL:
                config.updateLayout();
                // A cancel never switches mode. It clears any snap state and settles whenever
                // parentView exists.
                if (config.snapping) {
                    config.snapping = false;
                    config.snapHint.setVisibility(View.GONE);
                    config.snapHint.clearAnimation();
                }
                if (config.parentView != null) {
                    config.settle();
                }
                config.kbdShell.onDragEnded();
                if (!config.dragCallbacks.isEmpty()) {
                    for (DragCallback cb : config.dragCallbacks) {
                        cb.onDragCancel();
                    }
                }
                return true;

            default:
                // Any other action is consumed without effect.
                return true;
        }
    }
}
