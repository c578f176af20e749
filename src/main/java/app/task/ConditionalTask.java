package app.task;

/**
 * A task that runs only where check answers true for the given arguments.
 */
public interface ConditionalTask {
	boolean check(Object... args);
}
