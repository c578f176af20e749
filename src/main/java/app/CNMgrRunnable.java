package app;

import com.brirevel.kb.latin.CNMgr;

import app.dorritec.InputMediator;

public final class CNMgrRunnable implements Runnable {
    public final InputMediator task;

    public CNMgrRunnable(InputMediator task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // getClass throws NullPointerException if task is null.
        task.getClass();
        CNMgr.d();
    }
}
