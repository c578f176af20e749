/*
 * Schedules external storage initialization through TaskScheduler, wrapped in a CallableTask with
 * argument 10, then reloads SkinDataManager on the calling thread. run does not read the task's
 * result before reloading.
 */
package skin.index;

import app.util.ExternalStorageInitCallable;
import app.util.ExternalStorageInitTask;
import app.util.TaskExecutor;

import com.brirevel.kb.skins.data.SkinDataManager;

import scheduler.TaskScheduler;

import task.CallableTask;

public final class SkinIndexLoader implements Runnable {
    @Override
    public final void run() {
        TaskExecutor taskExecutor = TaskExecutor.instance;
        {
            ExternalStorageInitTask initTask = new ExternalStorageInitTask();
            taskExecutor.getClass();
            CallableTask task = new CallableTask<>(
                    new ExternalStorageInitCallable(initTask), 10);
            TaskScheduler.execute(task);
        }

        SkinDataManager.getInstance().reload();
    }
}
