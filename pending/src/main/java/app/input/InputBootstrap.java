package app.input;

import android.content.Context;

import client.ClientInfo;

import q2.StartupDelegate;

public final class InputBootstrap {

    public static final InputBootstrap instance = new InputBootstrap();
    public ClientInfo service;
    public StartupDelegate delegate = null;

    /**
     * Replaces the shared FlagState with a new instance instead of changing the old one.
     */
    public static void setFlag(boolean enabled) {
        globals.AppGlobals.flagState =
                new globals.AppGlobals.FlagState(enabled);
    }

    public final void init(Context context, ClientInfo service) {
        this.service = service;
        globals.AppGlobals.context = context;
    }
}
