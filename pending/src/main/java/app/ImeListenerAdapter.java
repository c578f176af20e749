package app;

import com.brirevel.kb.LatinIME;

import listeners.ImeListener;

/**
 * Adds no behavior; it only holds the LatinIME.
 */
public final class ImeListenerAdapter implements ImeListener {
    public final LatinIME ime;

    public ImeListenerAdapter(LatinIME ime) {
        this.ime = ime;
    }

}
