/*
 * Adapts any Runnable to Callable; call runs it when it is not null and returns null.
 */
package app.util;

import java.util.concurrent.Callable;

public final class RunnableCallable implements Callable<Object> {
	public final Runnable runnable;

	public RunnableCallable(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public Object call() {
		if (runnable != null) {
			runnable.run();
		}

		return null;
	}
}
