package app.ui.rate;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import app.App;
import app.candidate.control.InputViewSwitcher;
import app.candidate.control.KeyboardHeightManager;

/**
 * Drag handler for the keyboard height editor: moving a finger up or down changes the keyboard
 * height live, and lifting it commits the size. ACTION_DOWN records startY on the shared
 * HeightResizer and hides bottomLayout. ACTION_MOVE and ACTION_UP/CANCEL each apply the offset
 * from startY to topLayout's height through KeyboardHeightManager, move resizeView by the same
 * delta and reload the keyboard. ACTION_UP/CANCEL also resets startY, shows bottomLayout again and
 * reports the size change.
 */
public final class KeyboardResizeTouchListener implements View.OnTouchListener {
    public final HeightResizer owner;
    /**
     * Minimum change in pixels before a new height is applied; smaller moves are ignored.
     */
    public final int touchSlop;
    public final Context context;

    public KeyboardResizeTouchListener(HeightResizer owner, int touchSlop, Context context) {
        this.owner = owner;
        this.touchSlop = touchSlop;
        this.context = context;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Masking keeps only the action, so events carrying a pointer index still match the cases
        // below.
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                owner.startY = (int) event.getY();
                if (owner.bottomLayout != null) {
                    // The bottom controls stay hidden while dragging and come back on ACTION_UP or
                    // ACTION_CANCEL.
                    owner.bottomLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case MotionEvent.ACTION_MOVE: {
                // Dragging up gives a positive offset, which grows the keyboard: startY 300 and y
                // 260 give 40.
                int offsetY = owner.startY - (int) event.getY();
                if (owner.topLayout != null) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.topLayout.getLayoutParams();

                    final int oldHeight = layoutParams.height;
                    // The offset is added to topLayout's current height, e.g. 600 + 40 = 640.
                    final int newHeight = oldHeight + offsetY;
                    // Since newHeight - oldHeight is the offset, this only tests whether the drag
                    // moved at least touchSlop; with touchSlop 8, a 40 px drag passes and a 5 px
                    // drag is ignored.
                    if (Math.abs(oldHeight - newHeight) >= touchSlop) {
                        KeyboardHeightManager.setKeyboardHeight(newHeight, context);
                        KeyboardHeightManager.overrideWidth(KeyboardHeightManager.getKeyboardWidth(context));

                        App app = App.getInstance();
                        // The height KeyboardHeightManager reports back is applied, not newHeight,
                        // so the layout follows whatever size the manager accepted.
                        int height = KeyboardHeightManager.getKeyboardViewHeight(app);
                        // delta is measured from the layout's old height, e.g. 640 - 600 = 40.
                        int delta = height - layoutParams.height;
                        layoutParams.height = height;
                        owner.topLayout.setLayoutParams(layoutParams);

                        // update top view offset
                        View view = owner.resizeView;
                        if (view != null) {
                            ViewGroup.LayoutParams lp = view.getLayoutParams();
                            if (lp instanceof ViewGroup.MarginLayoutParams) {
                                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                                // Raising the top margin by delta keeps the resize overlay on the
                                // top edge of the keyboard as it grows or shrinks.
                                mlp.topMargin -= delta;
                                view.setLayoutParams(mlp);
                            }
                        }

                        // The keyboard is rebuilt at the new size on every applied move.
                        InputViewSwitcher.instance.ime.reloadKeyboard();
                    }
                }
            }
            // ACTION_MOVE consumes the event here and does not fall through into the up handling.
            return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int offsetY = owner.startY - (int) event.getY();
                InputViewSwitcher inputViewSwitcherInstance = InputViewSwitcher.instance;
                // With no IME attached, the final resize, the reset of startY and the size change
                // report are all skipped.
                if (inputViewSwitcherInstance.ime != null) {
                    if (owner.topLayout != null) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.topLayout.getLayoutParams();

                        final int oldHeight = layoutParams.height;
                        final int newHeight = oldHeight + offsetY;
                        // The final position gets the same touchSlop test and resize steps as a
                        // move, so a short last move still commits.
                        if (Math.abs(oldHeight - newHeight) >= touchSlop) {
                            // setKeyboardHeight
                            KeyboardHeightManager.setKeyboardHeight(newHeight, context);
                            KeyboardHeightManager.overrideWidth(KeyboardHeightManager.getKeyboardWidth(context));

                            App app = App.getInstance();
                            int height = KeyboardHeightManager.getKeyboardViewHeight(app);
                            int delta = height - layoutParams.height;
                            layoutParams.height = height;
                            owner.topLayout.setLayoutParams(layoutParams);

                            // update top view offset
                            View view = owner.resizeView;
                            if (view != null) {
                                ViewGroup.LayoutParams lp = view.getLayoutParams();
                                if (lp instanceof ViewGroup.MarginLayoutParams) {
                                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                                    mlp.topMargin -= delta;
                                    view.setLayoutParams(mlp);
                                }
                            }

                            inputViewSwitcherInstance.ime.reloadKeyboard();
                        }
                    }
                    // Resetting startY means the next gesture must begin with a fresh ACTION_DOWN.
                    owner.startY = 0;
                    if (owner.bottomLayout != null) {
                        owner.bottomLayout.setVisibility(View.VISIBLE);
                    }
                    // Reports the size change once per gesture, after any final resize.
                    inputViewSwitcherInstance.onKeyboardSizeChanged(true);
                }
            }
        }
        // Every action is consumed, including ones not handled above, so the view receives the
        // whole gesture.
        return true;
    }
}
