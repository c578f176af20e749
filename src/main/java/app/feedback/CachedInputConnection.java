package app.feedback;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * The keyboard's hold on the editor's connection: it stays usable between editor changes and
 * [refresh] points it at the service's current connection again.
 */
public class CachedInputConnection extends InputConnectionWrapper {
    private final InputMethodService service;

    public CachedInputConnection(InputMethodService service) {
        super(service.getCurrentInputConnection(), true);
        this.service = service;
    }

    public void refresh() {
        setTarget(service.getCurrentInputConnection());
    }
}
