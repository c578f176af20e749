/*
 * Runnable for the UI thread that writes the remaining-seconds text into the overlay's countdown
 * view. It then sets the view's progress from the total duration and the player's current
 * position, both cast to int.
 */
package ad.express.interstitial;

import android.widget.TextView;

import progress.CircleTextView;

public final class CountdownUpdate implements Runnable {
    public final String text;
    public final BaseOverlayView owner;

    public CountdownUpdate(BaseOverlayView overlay, String text) {
        this.owner = overlay;
        this.text = text;
    }

    public final void run() {
        BaseOverlayView overlay = this.owner;
        TextView label = overlay.countdownView;
        if (label instanceof CircleTextView) {
            label.setText(this.text);
            overlay.countdownView.setProgress((int) overlay.duration, (int) overlay.player.getCurrentPosition());
        }
    }
}
