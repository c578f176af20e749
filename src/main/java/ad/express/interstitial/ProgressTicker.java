/*
 * Drives the overlay countdown: it is posted once by buildLayout, computes the text on the
 * handler's thread, and passes the view update to TaskRunner.runOnUiThread through
 * CountdownUpdate.
 */
package ad.express.interstitial;

import common.TaskRunner;

// Refreshes the countdown with the remaining seconds and reschedules itself.
public final class ProgressTicker implements Runnable {
    public final BaseOverlayView owner;

    public ProgressTicker(AdBannerView owner) {
        this.owner = owner;
    }

    public final void run() {
        BaseOverlayView overlay = this.owner;
        if (overlay.countdownView != null && overlay.player != null ) {
            // The int cast applies to the difference before integer division: duration 15000,
            // position 4300 gives 10700 / 1000 = 10.
            String countdownText = String.valueOf( (int) (overlay.duration - overlay.player.getCurrentPosition()) / 1000 );
            TaskRunner.runOnUiThread(new CountdownUpdate(overlay, countdownText));
        }
        // Reposts on every run, even when the views are null.
        overlay.handler.postDelayed(overlay.tickRunnable, overlay.interval);
    }
}
