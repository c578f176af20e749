package com.brirevel.kb.util;

import android.inputmethodservice.InputMethodService;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import app.App;

/**
 * Shows the app's toasts on the main thread, from a string resource or a text. duration is
 * Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
public final class ToastHelper {
    private static final ToastHelper INSTANCE = new ToastHelper();

    /** The keyboard service while it runs; toasts tied to the keyboard view check that it is shown. */
    public InputMethodService inputMethodService;

    public static ToastHelper getInstance() {
        return INSTANCE;
    }

    public void show(int resId, int duration) {
        show(duration, App.getInstance().getString(resId));
    }

    public void show(int duration, String text) {
        showAt(duration, null, text);
    }

    /** Shows text just above anchor when one is given, else in the default place. */
    public void showAt(int duration, View anchor, String text) {
        CandidateViewUtils.runOnUiThread(() -> {
            Toast toast = Toast.makeText(App.getInstance(), text, duration);
            if (anchor != null) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                toast.setGravity(Gravity.TOP | Gravity.START, location[0], location[1] - anchor.getHeight());
            }
            toast.show();
        });
    }

    public void showToast(int resId, int duration) {
        show(resId, duration);
    }

    public void showToast(int duration, String text) {
        show(duration, text);
    }

    public void showResText(int resId, int duration) {
        show(resId, duration);
    }

    public void showAltToast(int resId, int duration) {
        show(resId, duration);
    }

    public void showText(int duration, String text) {
        show(duration, text);
    }

    public void showTextToast(int duration, String text) {
        show(duration, text);
    }

    public void showMessage(int duration, String text) {
        show(duration, text);
    }
}
