package app.query;

/** Takes the editor's current input once ContextTaskLauncher has read it on the main loop. */
public interface EventHandler {
    void handle(String input);
}
