package sync

import app.suggest5.DataSyncTask

/** The module's sync tasks, built on first use; each is submitted whenever its check passes. */
class TaskHolder {
    @JvmField
    val tasks: Lazy<List<SyncTask>> = lazy { listOf(ConfigUpdateTask(), WordListUpdateTask(), DataSyncTask()) }
}
