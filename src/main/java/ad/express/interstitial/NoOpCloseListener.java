/*
 * Close callback that ignores the event, given to overlay dialogs.
 */
package ad.express.interstitial;

import widget.OverlayDialog;

public final class NoOpCloseListener implements OverlayDialog.CloseListener{
    @Override
    public void onClose() {

    }
}
