package event;

/** Handles one event the ad SDK or the suggestion business code raises, with its arguments. */
public interface EventHandler {
    void onEvent(Object... args);
}
