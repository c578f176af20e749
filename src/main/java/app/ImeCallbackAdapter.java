package app;

import com.brirevel.kb.LatinIME;

import hooks.ImeCallback;

/**
 * Adds no behavior; it only holds the LatinIME.
 */
public final class ImeCallbackAdapter implements ImeCallback {

    public final LatinIME ime;

    public ImeCallbackAdapter(LatinIME ime) {
        this.ime = ime;
    }
}
