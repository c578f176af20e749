package app.browser;

import android.os.Handler;
import android.os.Looper;

import app.query.EventHandler;
import com.minovik.business.data.sug.SugUtils;

/**
 * Delivers the editor's current input to a handler on the next main-loop turn, after the host
 * editor has applied its pending text changes, instead of reading it at once.
 */
public final class ContextTaskLauncher {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ContextTaskLauncher() {
    }

    public static void postTask(final EventHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.handle(SugUtils.getCurrentInput());
            }
        });
    }
}
