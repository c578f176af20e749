/*
 * Keeps the keyboard's floating companions lined up with the keyboard while it is dragged. Each
 * callback reads the owner's left position and bottom offset and passes them to the hashtag view
 * and the clipboard popup. A cancelled drag also resets the popup width to the keyboard width,
 * refreshes the candidate view and reapplies left and right side resizing. Nothing happens when a
 * drag ends normally.
 */
package app.candidate.control

import android.view.ViewGroup
import android.widget.FrameLayout
import app.imagepipeline.executor.ShareUtils
import app.KeyboardLayoutUtils
import com.brirevel.kb.inputview.candidate.clipboard.ClipboardPopView
import floating.drag.DragKeyboardController
import floating.drag.DragCallback
import service.ServiceLocator

class KeyboardLayoutListener(@JvmField val owner: InputViewSwitcher) : DragCallback {
    override fun onDragMove() {
        // The hashtag view is repositioned only while DragKeyboardController reports itself enabled.
        if (owner.hashTagView != null && DragKeyboardController.getInstance().isEnabled()) {
            owner.hashTagView!!.updatePosition(
                owner.getLeftPosition(),
                owner.getBottomOffset()
            )
        }
        // The clipboard popup is moved only while it is showing, so a hidden popup keeps its
        // previous position.
        if (owner.clipPopView != null && owner.isClipboardShowing()) {
            owner.clipPopView!!.setPopupSize(owner.getLeftPosition(), owner.getBottomOffset())
        }
    }

    override fun onDragCancel() {
        if (owner.hashTagView != null && DragKeyboardController.getInstance().isEnabled()) {
            owner.hashTagView!!.updatePosition(
                owner.getLeftPosition(),
                owner.getBottomOffset()
            )
        }
        if (owner.clipPopView != null && owner.isClipboardShowing()) {
            val clipboardPopView: ClipboardPopView = owner.clipPopView!!
            // The cast throws if the popup has no layout params or they are not
            // FrameLayout.LayoutParams, so the popup must sit inside a FrameLayout.
            val layoutParams: ViewGroup.LayoutParams? = clipboardPopView.layoutParams
            (layoutParams as FrameLayout.LayoutParams).width =
                KeyboardHeightManager.getKeyboardWidth(clipboardPopView.context)
            // requestLayout applies the new width and invalidate redraws it before setPopupSize
            // places the popup at the owner's position.
            clipboardPopView.requestLayout()
            clipboardPopView.invalidate()
            owner.clipPopView!!.setPopupSize(owner.getLeftPosition(), owner.getBottomOffset())
        }

        if (owner.candidateView.isShowing()) {
            owner.candidateView.refreshPosition()
        }
        // Resizing is skipped entirely when the preferences object is null. The left and right
        // flags are independent, so both sides can be resized in one cancel.
        val prefs = ServiceLocator.getInstance().prefs
        if (prefs != null) {
            if (ShareUtils.leftResizeEnabled) {
                KeyboardLayoutUtils.resizeLeftLayout()
            }
            if (ShareUtils.rightResizeEnabled) {
                KeyboardLayoutUtils.resizeRightLayout()
            }
        }
    }

    override fun onDragEnd() {
    }
}
