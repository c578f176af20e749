/*
 * Tracks a one-time cancellation and runs an optional listener when it happens. cancel marks the
 * signal under the object lock but calls the listener outside it. It sets cancelInProgress so that
 * setOnCancelListener waits until that call ends. A listener registered after cancellation is
 * called at once.
 */
package support.os;

import androidx.annotation.Nullable;

public final class CancelSignal {
    public boolean canceled;
    public boolean cancelInProgress;
    public OnCancelListener onCancelListener;

    public final void cancel() {
        OnCancelListener listener;
        synchronized (this) {
            if (this.canceled) {
                return;
            }
            // Only the first call gets past the check above, so later calls never run the listener
            // again.
            this.canceled = true;
            this.cancelInProgress = true;
            listener = this.onCancelListener;
        }
        if (listener != null) {
            try {
                listener.onCancel();
            } catch (Throwable th) {
                // Waiters are released even when the listener throws, before the error propagates.
                synchronized (this) {
                    this.cancelInProgress = false;
                    notifyAll();
                }
                throw th;
            }
        }
        synchronized (this) {
            this.cancelInProgress = false;
            notifyAll();
        }
    }

    public final void setOnCancelListener(@Nullable OnCancelListener receiver) {
        synchronized (this) {
            // Wait until a running cancel() has finished notifying its listener.
            while (this.cancelInProgress) {
                try {
                    wait();
                } catch (InterruptedException ignored) {
                }
            }
            if (this.onCancelListener == receiver) {
                return;
            }
            this.onCancelListener = receiver;
            if (!this.canceled || receiver == null) {
                return;
            }
        }
        // Called outside the lock, as in cancel.
        receiver.onCancel();
    }


    public interface OnCancelListener {
        void onCancel();
    }
}
