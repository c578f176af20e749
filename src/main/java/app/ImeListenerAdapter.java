package app;

import com.brirevel.kb.LatinIME;

/**
 * Adds no behavior; it only holds the LatinIME.
 */
public final class ImeListenerAdapter {
    public final LatinIME ime;

    public ImeListenerAdapter(LatinIME ime) {
        this.ime = ime;
    }

}
