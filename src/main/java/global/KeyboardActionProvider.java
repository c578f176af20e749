package global;

import com.brirevel.kb.LatinIME;

import app.dorritec.KeyboardActionListener;
import ime.ImeHolder;

/**
 * Hands views outside the keyboard view the listener that key presses go to: the running IME's
 * InputMediator, or null while no IME is set.
 */
public final class KeyboardActionProvider {
    private KeyboardActionProvider() {
    }

    public static KeyboardActionListener getListener() {
        LatinIME ime = ImeHolder.instance.ime;
        return ime != null ? ime.controller : null;
    }
}
