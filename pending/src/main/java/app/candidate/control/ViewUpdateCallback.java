/*
 * Keeps the emoji and clipboard preview popups aligned with the floating keyboard. Each time the
 * floating keyboard moves, it reads the controller's current left position and bottom offset and
 * passes them to each preview listener whose condition holds; a reset does nothing.
 */
package app.candidate.control;

import keyboard.floating.FloatingController;
import keyboard.floating.FloatingListener;

/**
 * FloatingListener 的实现类，悬浮键盘位置变化时同步更新预览控件的位置。
 */
public final class ViewUpdateCallback implements FloatingListener {

    /**
     * Its listeners and position getters are read afresh on every move, so later changes to them
     * take effect at the next move.
     */
    public final InputViewSwitcher controller;

    public ViewUpdateCallback(InputViewSwitcher controller) {
        this.controller = controller;
    }

    @Override
    public final void onFloatingMoved() {
        InputViewSwitcher inputViewController = this.controller;
        // 如果表情预览监听器不为空，判断是否可拖动
        if (inputViewController.emojiPreviewListener != null  && FloatingController.instance.isDraggable()) {
            // 通知表情预览控件移动到相应的位置
            inputViewController.emojiPreviewListener.updatePosition(inputViewController.getLeftPosition(), inputViewController.getBottomOffset());
        }

        // 如果剪贴板预览监听器不为空，且当前剪贴板预览视图可见
        if (inputViewController.clipboardPreviewListener != null && inputViewController.isClipboardShowing()) {
            // 通知剪贴板预览控件移动到相应的位置
            inputViewController.clipboardPreviewListener.updatePosition(inputViewController.getLeftPosition(), inputViewController.getBottomOffset());
        }
    }

    // 空实现
    @Override
    public final void onFloatingReset() {
    }
}
