package operation;

/** A task kept in MessageService.activeTasks: each service start runs its periodic check. */
public interface OperationListener {
    void onOperationReady();

    void onOperationStop();

    void onPeriodicCheck();
}
