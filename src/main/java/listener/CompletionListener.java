package listener;

/** Told when a piece of work has finished, whatever its outcome. */
public interface CompletionListener {
    void onComplete();
}
