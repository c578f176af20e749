package appcontext;

import android.content.Context;
import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.EditorInfo;

/** The application context for code that has none at hand; set by App.onCreate. */
public final class AppContextHolder {

    public static Context context;
    public static Context appContext;
    /** Code points the current layout maps as extra punctuation; null while none are set. */
    public static java.util.HashSet<Integer> customSymbols;

    /** The keyboard service this holder was made for (InputBootstrap.contextHolder). */
    public InputMethodService service;

    private AppContextHolder() {
    }

    public AppContextHolder(InputMethodService service) {
        this.service = service;
    }

    public static void init(Context app) {
        context = app;
        appContext = app;
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getInstance() {
        return context;
    }

    /** The editor the keyboard service is attached to; null before the service started. */
    public static EditorInfo getCurrentEditorInfo() {
        AppContextHolder holder = app.input.InputBootstrap.instance.delegate;
        return holder == null || holder.service == null ? null : holder.service.getCurrentInputEditorInfo();
    }

    /** The editor the keyboard serves now (as getCurrentEditorInfo). */
    public static EditorInfo getEditorInfo() {
        return getCurrentEditorInfo();
    }

    /** The running keyboard's text logic; null before the service started. */
    public static app.inputlogic.InputLogic getInputLogic() {
        return service() == null ? null : service().inputLogic;
    }

    /** What writes into the current editor; null before the service started. */
    public static app.feedback.TextCommitter getTextCommitter() {
        return service() == null ? null : service().getTextCommitter();
    }

    /** Where the keyboard's key codes and texts go (the service's mediator); null before the service started. */
    public static app.keyboard.KeyboardListener getKeyboardListener() {
        return service() == null ? null : service().controller;
    }

    private static com.brirevel.kb.LatinIME service() {
        AppContextHolder holder = app.input.InputBootstrap.instance.delegate;
        return holder != null && holder.service instanceof com.brirevel.kb.LatinIME ? (com.brirevel.kb.LatinIME) holder.service : null;
    }
}
