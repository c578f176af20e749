package callbacks;

/** Told to carry out its action. */
public interface ActionListener {
    void onAction();
}
