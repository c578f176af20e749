package app.suggest2;

import app.query.EventHandler;

/** What SugUpdateTask hands the editor's current input to. */
public interface SugHost {
    EventHandler getQueryListener();
}
