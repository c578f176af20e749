/*
 * Pairs a Handler on the main looper with a SerialExecutor built over the ExecutorService the
 * caller supplies. executeOnBackgroundThread passes work to the serial executor, while
 * mainExecutor queues callbacks onto the main thread.
 */
package app.threading;

import concurrent.SerialExecutor;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * Executor which work on given ExecutorService and callback on main thread.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
@SuppressWarnings("WeakerAccess")
public final class MainThreadExecutor implements LibraryMarker {
    public final Handler mainHandler          = new Handler(Looper.getMainLooper());
    public final SerialExecutor serialExecutor;
    @SuppressWarnings("FieldCanBeLocal")
    public final Executor mainExecutor        = new Executor() {        //主线程Handler
        @Override
        public void execute(@NonNull Runnable command) {
            mainHandler.post(command);
        }
    };

    public MainThreadExecutor(@NonNull ExecutorService executorService) {
        serialExecutor = new SerialExecutor(executorService);
    }

    public final void executeOnBackgroundThread(Runnable runnable){serialExecutor.execute(runnable);
    }

}
