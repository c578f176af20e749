package com.brirevel.kb.skins.util;

/**
 * Posted after the system IME settings open: shows the guide over them (3 floating view, 4 the
 * overlay activity) through {@link FloatViewHandler#handleAction}.
 */
public final class FloatViewRunnable implements Runnable {
    private final FloatViewHandler handler;
    private final int method;

    public FloatViewRunnable(FloatViewHandler handler, int method) {
        this.handler = handler;
        this.method = method;
    }

    @Override
    public void run() {
        handler.handleAction(method);
    }
}
