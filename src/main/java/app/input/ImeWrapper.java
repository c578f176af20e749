package app.input;

import android.inputmethodservice.InputMethodService;

/** The running keyboard service, for code that needs its window (navigation bar colour). */
public final class ImeWrapper {
    public final InputMethodService service;

    public ImeWrapper(InputMethodService service) {
        this.service = service;
    }
}
