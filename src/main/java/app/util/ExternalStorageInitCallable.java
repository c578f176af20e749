/*
 * Adapts an ExternalStorageInitTask to Callable for executors that take callables; call runs it
 * when present and returns null.
 */
package app.util;

import java.util.concurrent.Callable;

public final class ExternalStorageInitCallable implements Callable<Object> {
	public final Runnable runnable;

	public ExternalStorageInitCallable(ExternalStorageInitTask runnable) {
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
