/*
 * When run, marks the task's timeoutTask as cancelled and sends message 0, so the handler closes
 * the dialog and calls resultCallback while run() stops at its cancelled check.
 */
package app.share.theme;

import tasks.CancelableRunnable;

public final class ShareTimeoutRunnable implements Runnable {
    public final ShareImageTask task;

    public ShareTimeoutRunnable(ShareImageTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        ShareImageTask shareTask = this.task;
        CancelableRunnable timeoutTask = shareTask.timeoutTask;
        if (timeoutTask != null) {
            timeoutTask.cancelled = true;
            shareTask.handler.sendEmptyMessage(0);
        }
    }
}
