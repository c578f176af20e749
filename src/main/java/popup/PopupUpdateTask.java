/*
 * Keeps a showing suggestions popup aligned with its visible anchor. When run, it reads the
 * anchor's window position. If the anchor's top differs from the owner's anchorTop, it moves the
 * popup to that top and stores it as bounds.bottom.
 */
package popup;

import com.brirevel.kb.util.DebugConfig;

import report.ErrorReporter;

public final class PopupUpdateTask implements Runnable {
    public final SearchSuggestionsPopup owner;

    public PopupUpdateTask(SearchSuggestionsPopup popup) {
        owner = popup;
    }

    @Override
    public final void run() {
        if (owner.bounds != null && owner.popupWindow != null && owner.popupWindow.isShowing() && owner.isAnchorVisible()) {
            int[] location = new int[2];
            owner.anchorView.getLocationInWindow(location);
            int curTop = location[1];
            // Updates the popup only when the anchor has moved vertically
            if (curTop != owner.anchorTop) {
                owner.bounds.bottom = curTop;

                try {
                    // Passing -1 for width and height keeps the window's current size, so only the
                    // position changes, with x taken from bounds.right.
                    owner.popupWindow.update(owner.bounds.right, curTop, -1, -1);
                } catch (Exception e) {
                    ErrorReporter.report("com/brirevel/kb/minovik/business/popup/SearchSuggestionsPopup$4", "run", e);
                    DebugConfig.log(e);
                }
            }

        }
    }
}
