/*
 * Queues message 635 on the IME dialog handler, 100 ms after the view attaches to a window.
 * Detaching does nothing.
 */
package app.candidate.control;

import android.os.Handler;
import android.view.View;

import app.dialog.KeyboardDialogManager;

import com.brirevel.kb.LatinIME;

public final class ImeAttachListener implements View.OnAttachStateChangeListener {

    public final InputViewSwitcher owner;

    public ImeAttachListener(InputViewSwitcher owner) {
        this.owner = owner;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
        LatinIME ime = owner.ime;
        if (ime != null) {
            KeyboardDialogManager dialogManager = ime.actionHandler;
            if (dialogManager != null) {
                Handler handler = dialogManager.getDialogHandler();
                // hasMessages stops repeated attaches within the delay from queuing the message
                // twice. A null IME, dialog manager or handler skips the send.
                if (handler != null && !handler.hasMessages(635)) {
                    handler.sendEmptyMessageDelayed(635, 100L);
                }
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
    }
}
