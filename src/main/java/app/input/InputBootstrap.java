/*
 * Eager holder that init fills in: it keeps the client info, stores one AppContextHolder in both
 * holder fields when the context is an InputMethodService, and always publishes the context to
 * AppGlobals.
 */
package app.input;

import android.content.Context;
import android.inputmethodservice.InputMethodService;

import appcontext.AppContextHolder;

import client.ClientInfo;

public final class InputBootstrap {

    public static final InputBootstrap instance = new InputBootstrap();
    public ClientInfo service;
    /** Set by init from the keyboard service; null until the service started. */
    public AppContextHolder delegate = null;
    public AppContextHolder contextHolder = null;

    /**
     * Replaces the global FlagState with a new object on every call.
     */
    public static void setFlag(boolean enabled) {
        globals.AppGlobals.flagState =
                new globals.AppGlobals.FlagState(enabled);
    }

    public final void init(Context context, ClientInfo service) {
        this.service = service;
        if (context instanceof InputMethodService) {
            contextHolder = delegate = new AppContextHolder((InputMethodService) context);
        }
        globals.AppGlobals.context = context;
    }
}
