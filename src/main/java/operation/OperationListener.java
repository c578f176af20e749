package operation;

/** A task that MessageService keeps by key and checks on each of its periodic starts. */
public interface OperationListener {
    /** The queued operation may run now. */
    void onOperationReady();

    void onOperationStop();

    /** Called on every start of MessageService while the task is registered. */
    void onPeriodicCheck();
}
