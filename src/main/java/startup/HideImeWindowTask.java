package startup;

import com.brirevel.kb.LatinIME;

import app.candidate.control.InputViewSwitcher;

/** Run once an activity was started from the keyboard: hides the keyboard window so the activity shows in full. */
public final class HideImeWindowTask implements Runnable {

    @Override
    public void run() {
        LatinIME ime = InputViewSwitcher.instance.ime;
        if (ime != null) {
            ime.requestHideSelf(0);
        }
    }
}
